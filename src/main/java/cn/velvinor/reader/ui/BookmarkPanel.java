/*
 * Shows the bookmark list for whichever reader opened it and lets the user add, jump to or delete
 * bookmarks. initView reads the book type from the DownloadCallback into mode, fills the list
 * through refreshList and builds the shared bottom dialog; mode then steers every branch here and
 * in the listeners. Each mode has its own store and adapter: web-novel marks go through
 * BookmarkStore and ChapterBookmarkAdapter, reader and PDF marks through BookmarkDatabase and
 * BookmarkAdapter or BookmarkPageAdapter. The adapters and click listeners reach back into this
 * panel's package-level fields, so the dialog, selectedPosition and the bookmark lists are state
 * they all share.
 */
package cn.velvinor.reader.ui;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.cloud.sync.BasePage;
import cn.velvinor.service.drawable.DrawableStates;
import cn.velvinor.service.thememgr.ThemeManager;
import cn.velvinor.ui.CustomDialog;
import cn.velvinor.ui.ToastHelper;
import cn.velvinor.webreader.bookmark.BookmarkStore;
import cn.velvinor.webreader.reader.Bookmark;
import cn.velvinor.webreader.reader.BookmarkType;

import com.velvinor.cloud.CloudSyncManager;
import com.velvinor.iyd.ReaderActivity;
import com.velvinor.iyd.bookdb.BookmarkDatabase;
import com.velvinor.readeriyd.BookItem;
import com.velvinor.user.UserSettings;
import com.miverel.mupdf.MuPDFActivity;
import com.miverel.mupdf.OutlineActivityData;
import com.miverel.mupdf.OutlineItem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BookmarkPanel extends BasePage {
	
	/**
	 * 0 读书相关, 1网络小说相关，3pdf相关
	 */
	int mode = 0;
	
	/**
	 * Outline fetched by the latest getOutlineTitle call; it is only written and read there.
	 */
	private OutlineItem[] outlineItems ;
	
	private LinearLayout headerLayout;
	private ListView listView;
	private ScrollView emptyView;
	ChapterBookmarkAdapter chapterAdapter = null;
	BookmarkAdapter bookAdapter = null;
	BookmarkPageAdapter pdfAdapter = null;
	
	
	
	private LinearLayout popupLayout;
	CustomDialog dialog;
	/**
	 * Row of the last long-pressed entry, set by ChapterBookmarkAdapter's long-press handler and
	 * read by the goto and delete listeners to find the bookmark to act on.
	 */
	int selectedPosition;
	TextView titleView;
	Button gotoButton, deleteButton, deleteAllButton;
	private View dividerTop;
	private View dividerBottom;
	/**
	 * Supplies the book type; when null, mode keeps its default 0 and the panel behaves as the
	 * book reader's.
	 */
	private DownloadCallback dataSource = null;
	
	
	/**
	 * Web-novel marks being shown; ChapterBookmarkAdapter reads this field on every call, so
	 * assigning a new list and then calling notifyDataSetChanged is how that list is refreshed.
	 */
	List chapterBookmarks;
	List bookBookmarks;
	List pdfBookmarks;

	/**
	 * Only stores the callback; views are built later in initView.
	 */
	public BookmarkPanel(Activity activity, Bundle savedInstanceState, DownloadCallback da) {
		super(activity, savedInstanceState);
		this.dataSource = da;
	}
	
	/**
	 * initDialog must have run before any long press or button press, because the adapters and
	 * listeners use the dialog, its title and its buttons.
	 */
	public void initView() {
		if (dataSource != null) {
			mode = dataSource.getBookType();
		}
		rootView = (ViewGroup) View.inflate(activity, R.layout.bookmarks, null);

		headerLayout = (LinearLayout) findView(R.id.bookmark_panel_header);
		listView=(ListView) findView(R.id.bookmarklistview);
		emptyView=(ScrollView) findView(R.id.bookmarkscrollview);
		// The header acts as the add-bookmark control; HeaderClickListener picks the add method by
		// mode.
		headerLayout.setOnClickListener(new HeaderClickListener(this));
		
	    TextView ss=(TextView) findView(R.id.book_title);
	    ss.setBackgroundDrawable(ThemeManager
				.loadDrawable("title_bg.png"));
		
		
		// Runs after mode is read so the query and adapter match the book type.
		refreshList();
		/*初始化对话窗口*/
		initDialog();
	}
	
	/**
	 * 初始化对话窗口
	 */
	private void initDialog(){
		dialog = new CustomDialog(activity, R.layout.popup, R.style.CustomDialog2);
		gotoButton = (Button) dialog.findViewById(R.id.popup_button1);
		deleteButton = (Button) dialog.findViewById(R.id.popup_button2);
		deleteAllButton = (Button) dialog.findViewById(R.id.popup_button3);
		titleView = (TextView) dialog.findViewById(R.id.popup_title);
		popupLayout = (LinearLayout) dialog.findViewById(R.id.popup_layout);	
		dividerTop = dialog.findViewById(R.id.popup_division_layout_top);
		dividerBottom = dialog.findViewById(R.id.popup_division_layout_bottom);
		dividerBottom.setBackgroundColor(ThemeManager.readThemeValue("theme_bg_pop_division_line"));
		dividerTop.setBackgroundColor(ThemeManager.readThemeValue("theme_bg_pop_division_line"));
		popupLayout.setBackgroundColor(ThemeManager.readThemeValue("theme_bg_pop"));
		titleView.setTextColor(ThemeManager.readThemeValue("theme_text_pop"));
		dialog.setCanceledOnTouchOutside(true);
		
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.PopupAnimation);
		// Full display width and half its height, so a 1280-pixel-tall display gives a 640-pixel
		// dialog, anchored to the bottom by the gravity set above.
		window.setLayout(UserSettings.getDisplayWidth(), (int) (UserSettings.getDisplayHeight() * 0.5));
		
		gotoButton.setBackgroundDrawable(DrawableStates.createStateList(ThemeManager.loadDrawable("button_up.9.png"),
				ThemeManager.loadDrawable("button_down.9.png")));	
		deleteButton.setBackgroundDrawable(DrawableStates.createStateList(ThemeManager.loadDrawable("button_up.9.png"),
				ThemeManager.loadDrawable("button_down.9.png")));		
		deleteAllButton.setBackgroundDrawable(DrawableStates.createStateList(ThemeManager.loadDrawable("button_up.9.png"),
				ThemeManager.loadDrawable("button_down.9.png")));
		
		// All three buttons serve every mode; each listener checks mode to decide what goto,
		// delete and delete-all mean.
		gotoButton.setOnClickListener(new GotoClickListener(this));
		deleteButton.setOnClickListener(new DeleteClickListener(this));
		deleteAllButton.setOnClickListener(new DeleteAllClickListener(this));
	}
	
	/**
	 *return true 用户可删除  false不可删除
	 */
	boolean isDeletable(BookItem book) {
		// Every book is deletable here, so allDeletable returns true and the refusal toasts in the
		// delete listeners are not reached unless a subclass overrides this.
		return true;
	}
	/*
	 * 用户想要增加一本书
	 * return true 能增加 false不能增加
	 */
	private boolean isAddAllowed(BookItem book, String option) {
		return true;
	}
	
	/**
	 * 当用户想删除所有的书签时，检查是否都可删除
	 * return true可删除 false不可删除
	 */
	boolean allDeletable(List bookmarks){
		// A null or empty list counts as all deletable; otherwise each element is cast to
		// BookItem, so only the reader and PDF lists may be passed, not the web-novel Bookmark
		// list.
		if((bookmarks==null)||(bookmarks.size()<=0)){
			return true;
		}else{
			for(int i=0;i<bookmarks.size();i++){
				if(!isDeletable((BookItem) bookmarks.get(i))){
					return false;
				}
			}
			return true;
		}
	}

	/*
	 * 获取页码对应的目录标题
	 * 没有找到时返回空目录提示
	 */
	private String getOutlineTitle(int pageno) {
		// Reads the outline afresh on every call and stores it in OutlineActivityData as well as
		// outlineItems.
		OutlineItem[] items = MuPDFActivity.core.getOutline();
		if (items != null) {
			OutlineActivityData.get().items = items;
			outlineItems = OutlineActivityData.get().items;
			
			// Entries are taken as ascending by page: entry i covers pages from its own page up
			// to, not including, the next entry's, and the last covers everything from its page
			// on. With pages 0, 5 and 12, page 7 yields the second title and page 20 the third;
			// the last-entry test comes first, so items[i+1] is only read while i is below the
			// last index.
			for (int i = 0; i < outlineItems.length; i++) {
				if (pageno >= outlineItems[outlineItems.length-1].page) {
					return outlineItems[outlineItems.length-1].title;
				} else if (pageno >= outlineItems[i].page && pageno < outlineItems[i+1].page) {
					return outlineItems[i].title;
				}
			} 
		}
		// Reached when there is no outline, it is empty, or the page lies before the first entry.
		return activity.getResources().getString(R.string.outline_empty);
	}
	
	/**
	 * Rebuilds the list for the current mode with a fresh query and a new adapter; with no
	 * bookmarks it shows the empty hint and leaves the adapter field as it was, null if none was
	 * built yet.
	 */
	private void refreshList(){
		if (mode == 1) {
			List bookmart = queryChapterBookmarks();
			if (bookmart != null && bookmart.size() != 0) {
				emptyView.setVisibility(View.GONE);
				chapterAdapter = new ChapterBookmarkAdapter(this, listView, bookmart);
				listView.setAdapter(chapterAdapter);
				listView.setVisibility(View.VISIBLE);
			} else {
				showEmpty();
			}
		} else if (mode == 3) {
			List bookmart = queryPdfBookmarks();
			if (bookmart != null && bookmart.size() != 0) {
				emptyView.setVisibility(View.GONE);
				pdfAdapter = new BookmarkPageAdapter(this, listView, bookmart);
				listView.setAdapter(pdfAdapter);
				listView.setVisibility(View.VISIBLE);
			} else {
				showEmpty();
			}
		} else {
			// Any mode other than 1 and 3 uses the book-reader query.
			List bookmart = queryBookBookmarks();
			if (bookmart != null && bookmart.size() != 0) {
				emptyView.setVisibility(View.GONE);
				bookAdapter = new BookmarkAdapter(this, listView, bookmart);
				listView.setAdapter(bookAdapter);
				listView.setVisibility(View.VISIBLE);
			} else {
				showEmpty();
			}
		}
	}

	/**
	 * 显示空提示
	 */
	final void showEmpty() {
		// Hides the list and shows the empty hint in its place.
		listView.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
	}

	/**
	 * 添加网络小说书签，保存到数据库
	 */
	final void addChapterBookmark() {
		// Does nothing, not even a toast, when the web reader or its view is absent.
		if (ReadingJoyApp.webReader != null && ReadingJoyApp.webReader.readerView != null) {
			Bookmark mark = ReadingJoyApp.webReader.readerView.getCurrentBookmark();
			if (mark != null) {
				// The label is the chapter name plus a 1-based page: a mark on page index 0 is
				// saved with the suffix （第1页）.
				mark.setRemark(ReadingJoyApp.webReader.readerView.getChapter(mark.getChapterId()).name + "（第" + (mark.getPage() + 1) + "页）");
				// Duplicates are refused with a toast instead of being inserted twice.
				if (BookmarkStore.getInstance().isBookmarkExists(mark)) {
					ToastHelper.makeText(activity, "书签已存在", Toast.LENGTH_SHORT).show();
				} else {
					BookmarkStore.getInstance().insertMark(mark, BookmarkType.BOOKMARK, true);
					ToastHelper.makeText(activity, "添加书签成功", Toast.LENGTH_SHORT).show();
					emptyView.setVisibility(View.GONE);
					// A null adapter means no list was built yet, so a full refreshList creates
					// it; otherwise re-querying into chapterBookmarks and notifying the existing
					// adapter is enough.
					if (chapterAdapter == null) {
						refreshList();
					} else {
						chapterBookmarks = queryChapterBookmarks();
						chapterAdapter.notifyDataSetChanged();
						listView.setVisibility(View.VISIBLE);
					}
				}
				
			} else {
				ToastHelper.makeText(activity, "添加书签失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 添加读书书签
	 */
	final void addReaderBookmark() {
		// Skipped silently when no book view exists.
		if (ReaderActivity.bookView != null) {
			BookItem currentBook = ReaderActivity.bookView.getCurrentBook();
				// State 100 is the same value passed to queryBookmarks and deleteBookmark in this
				// panel and its listeners.
				currentBook.state = 100;
				// The return value picks the toast: 1 added, 0 already present, -1 failed; any
				// other value shows nothing.
				switch (BookmarkDatabase.getInstance().insertBookmark(currentBook, true, ReaderActivity.bookView.hasChapterList())) {
					case 1:
						bookBookmarks = queryBookBookmarks();
						// refreshList queries again and builds a new adapter, replacing the one in
						// use.
						refreshList();
						ToastHelper.makeText(activity, activity.getResources().getString(R.string.bookmark_added),
								Toast.LENGTH_SHORT).show();
						break;
					case 0:
						if (ReaderActivity.bookView.hasChapterList()) {
							isAddAllowed(currentBook, "add");
						}
						ToastHelper.makeText(activity, activity.getResources().getString(R.string.bookmark_exist),
								Toast.LENGTH_SHORT).show();
						break;
					case -1:
						ToastHelper.makeText(activity, activity.getResources().getString(R.string.bookmark_add_failed),
								Toast.LENGTH_SHORT).show();
						break;
				}
		}
	}

	final void addPdfBookmark() {
		// Needs both the PDF activity and its document view; otherwise nothing happens.
		if (MuPDFActivity.instance != null && MuPDFActivity.mDocView != null) {
			int index = MuPDFActivity.mDocView.getDisplayedViewIndex();
			// The record is keyed on the PDF path, with downloadedBytes holding the displayed page
			// index, totalBytes the page count and href the outline title of that page.
			BookItem currentBook = new BookItem(MuPDFActivity.pdfPath, 0, null, null, System.currentTimeMillis());
			currentBook.state = 100;
			currentBook.href = getOutlineTitle(MuPDFActivity.mDocView.getDisplayedViewIndex());
			currentBook.downloadedBytes = index;
			currentBook.totalBytes = MuPDFActivity.core.countPages();
			// Same result codes as addReaderBookmark; the reader path passes whether the book has
			// a chapter list where this passes false.
			switch (BookmarkDatabase.getInstance().insertBookmark(currentBook, true, false)) {
				case 1:
					pdfBookmarks = queryPdfBookmarks();
					refreshList();
					ToastHelper.makeText(activity, activity.getResources().getString(R.string.bookmark_added),
							Toast.LENGTH_SHORT).show();
					break;
				case 0:
					ToastHelper.makeText(activity, activity.getResources().getString(R.string.bookmark_exist),
							Toast.LENGTH_SHORT).show();
					break;
				case -1:
					ToastHelper.makeText(activity, activity.getResources().getString(R.string.bookmark_add_failed),
							Toast.LENGTH_SHORT).show();
					break;
			}
		}
	}
	
	/**
	 * 查询网络小说的书签
	 * @return 书签组
	 */
	public ArrayList queryChapterBookmarks() {
		// Returned empty, never null, when there is no web reader or no current bookmark; errors
		// while reading rows are printed and the rows read so far are kept.
		ArrayList bookMarks = new ArrayList();

		if (ReadingJoyApp.webReader != null && ReadingJoyApp.webReader.readerView != null) {
			Bookmark bookmarkquery = ReadingJoyApp.webReader.readerView.getCurrentBookmark();
			if (bookmarkquery == null) {
				return bookMarks;
			}
			// Only bookmarks of the current mark's book are selected, matched by its book id as a
			// string.
			String bookId = String.valueOf(ReadingJoyApp.webReader.readerView.getCurrentBookmark().getBookId());
			String[] sel = new String[] { bookId };

			Cursor cursor = null;
			try {
				if ((cursor = BookmarkStore.getInstance().queryFirst(BookmarkStore.SELECT_BOOKMARKS_BY_BOOK, sel)) != null) {
					Bookmark mark;
					// The do-while reads the current row before moving, so it relies on queryFirst
					// returning a cursor already on its first row.
					do {
						mark = new Bookmark();
						mark.setBookId(cursor.getString(cursor.getColumnIndex("book_id")));
						mark.setChapterId(cursor.getString(cursor.getColumnIndex("chapter_id")));
						mark.setRemark(cursor.getString(cursor.getColumnIndex("_lable")));
						mark.setPercent(cursor.getFloat(cursor.getColumnIndex("_percent")));

						bookMarks.add(mark);
					} while (cursor.moveToNext());
					cursor.close();
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			// The store's database is closed after each query, whether or not rows were found.
			BookmarkStore.getInstance().closeDatabase();
		}
		return bookMarks;
	}

	/**
	 * 查询读书书签
	 * @return 书签组
	 */
	public List queryBookBookmarks() {
		// Returns an empty list, not null, when no book view exists; a failing row stops the loop
		// but earlier rows stay.
		List bookmarks = new LinkedList();
		bookmarks.clear();

		if (ReaderActivity.bookView != null) {
			BookItem currentBook = ReaderActivity.bookView.getCurrentBook();
			Cursor oCursor = null;
			try {
				// Status 100 matches the state set on bookmarks when they are inserted.
				oCursor = BookmarkDatabase.getInstance().queryBookmarks(currentBook, 100, true);
				if (oCursor != null && oCursor.getCount() >= 1) {
					while (oCursor.moveToNext()) {
						// Columns 6, 1 and 12 are read by position while the rest are looked up by
						// name, so the query's column order must stay fixed.
						BookItem item = new BookItem(oCursor.getString(6), 0, oCursor.getString(1), null,
								oCursor.getLong(12));
						item.downloadedBytes = oCursor.getLong(oCursor.getColumnIndex("selectstartpos"));
						// Total size is copied from the open book, not read from the row.
						item.totalBytes = currentBook.totalBytes;
						item.label = oCursor.getString(oCursor.getColumnIndex("desc"));
						item.path = oCursor.getString(oCursor.getColumnIndex("bookid"));
						item.href = oCursor.getString(oCursor.getColumnIndex("chaptername"));
						item.coverUrl = oCursor.getString(oCursor.getColumnIndex("chapteridcloud"));
						item.lastAccessTime = oCursor.getLong(oCursor.getColumnIndex("pointcloud"));
						
						// getColumnIndexOrThrow makes a missing creation-time column throw; the
						// catch below then ends the loop with the rows read before it.
						item.offset = CloudSyncManager.parseTime(oCursor.getString(oCursor.getColumnIndexOrThrow("localcreatetime")));
						bookmarks.add(item);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (oCursor != null) {
					oCursor.close();
				}
			}
		}
		return bookmarks;
	}

	public List queryPdfBookmarks() {
		List bookmarks = new LinkedList();
		bookmarks.clear();

		// Looks up bookmarks by the PDF path held statically in MuPDFActivity.
		BookItem currentBook = new BookItem(MuPDFActivity.pdfPath, 0, null, null, System.currentTimeMillis());
		Cursor oCursor = null;
		try {
			oCursor = BookmarkDatabase.getInstance().queryBookmarks(currentBook, 100, true);
			if (oCursor != null && oCursor.getCount() >= 1) {
				while (oCursor.moveToNext()) {
					// Every field is read by column position, so these offsets depend on the table
					// layout; downloadedBytes is later used by GotoClickListener as the page to
					// open.
					BookItem item = new BookItem(oCursor.getString(6), 0, null, null, oCursor.getLong(12));
					item.href = oCursor.getString(1);
					item.downloadedBytes = oCursor.getLong(10);
					item.totalBytes = oCursor.getLong(12);
					item.label = oCursor.getString(13);
					bookmarks.add(item);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (oCursor != null) {
				oCursor.close();
			}
		}
		return bookmarks;
	}
}
