/*
 * Builds a themed bottom action bar for one book and handles its taps: going home, opening the
 * chapter catalogue, adding the book to the shelf, closing, and reading. createContentView takes
 * the book id and catalogue URL from the fragment arguments, and every action then reads the local
 * record for that id through BookDao. Reading opens a local file through openBook when the stored
 * record is not a "favor" entry and its file passes isBookFileValid; otherwise it starts
 * BookDownLoad. The same test picks the bar's read or favorite label in updateFavorText and
 * onResume. The static currentInstance points to the live fragment from construction until its
 * view is destroyed.
 */
package cn.velvinor.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.cloud.sync.BookShelfPage;
import cn.velvinor.service.thememgr.ThemeManager;
import cn.velvinor.slideview.activity.HomeActivity;
import cn.velvinor.webreader.ui.WebReaderActivity;
import cn.velvinor.webreader.ui.WebReaderMenu;

import com.velvinor.bookcity.BookDao;
import com.velvinor.bookcity.BookDownLoad;
import com.velvinor.bookcity.BookInfo2;
import com.velvinor.bookcity.BookInfoCache;
import com.velvinor.bookcity.BookNameUtil;
import com.velvinor.bookcity.ShelfManager;
import com.velvinor.cloud.CloudSyncManager2;
import com.velvinor.cloud.ShelfSync;
import com.velvinor.cloud.SyncRecord;
import com.velvinor.iyd.FlagStore;
import com.velvinor.iyd.ReaderActivity;
import com.velvinor.iyd.ReaderMenu;
import com.velvinor.tabview.fragment.BaseTabFragment;
import com.velvinor.user.UserSettings;
import com.miverel.mupdf.MuPDFActivity;
import com.miverel.mupdf.downloadPdfLib;
import com.miverel.sunshinereader.logo.BookInfo;
import com.miverel.sunshinereader.logo.BookPaths;

import java.io.File;

public class BookActionFragment2 extends BaseTabFragment{
	private LinearLayout bottomBar;
	private FrameLayout homeLayout;
	private FrameLayout categoryLayout;
	private FrameLayout favorLayout;
	private FrameLayout closeLayout;
	private FrameLayout readLayout;
	private View divider1,divider2,divider3,divider4;
	Button backButton,readButton,catalogueButton,saveButton,closeButton;
	TextView authorText,summaryText,favorText;
	String bookId;
	String catalogueUrl;
	/**
	 * Set by the constructor and cleared in onDestroyView, so it is null whenever no fragment of
	 * this class holds a view, but it is not reset if the fragment is built and never shown.
	 */
	public static BookActionFragment2 currentInstance;


	public BookActionFragment2() {
		super();
		currentInstance = this;
	}

	/**
	 * 设置按钮文本颜色
	 */
	private ColorStateList createTextColorList() {
		// ColorStateList uses the first state set that matches. A pressed view therefore gets the
		// "down" colour, and every other state gets the "up" colour, because entries 1 to 4 all
		// share that value.
		int[] colors = new int[] {ThemeManager.readThemeValue("theme_text_tab_down")
				, ThemeManager.readThemeValue("theme_text_tab_up")
				, ThemeManager.readThemeValue("theme_text_tab_up")
				,ThemeManager.readThemeValue("theme_text_tab_up")
				, ThemeManager.readThemeValue("theme_text_tab_up") };
		// The empty set in the last slot matches any state, so it must stay last or it would hide
		// the entries after it.
		int[][] states = new int[5][];
		states[0] = new int[] { android.R.attr.state_pressed };
		states[1] = new int[] { android.R.attr.state_enabled };
		states[2] = new int[] { android.R.attr.state_focused };
		states[3] = new int[] { android.R.attr.state_selected };
		states[4] = new int[] {};
		ColorStateList colorList = new ColorStateList(states, colors);
		return colorList;
	}

	/**
	 * A single empty state set shows the same image in every state. createContentView calls this once
	 * per layout, so no Drawable instance is shared between views.
	 */
	private StateListDrawable createBackgroundDrawable() {
		StateListDrawable bg = new StateListDrawable();
		Drawable normal = ThemeManager.loadDrawable("aaa.png");

		bg.addState(new int[] {}, normal);

		return bg;
	}

	class HomeNavClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Opens the home screen only when no HomeActivity is alive. A failure to start it is
			// printed and the host still finishes below, which would leave the user with no screen
			// from this app.
			if (HomeActivity.instance==null) {
				try {
					Intent intent=new Intent();
					intent.setClass(getHostActivity(),HomeActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getHostActivity().startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Runs in both cases, so this fragment's activity is always removed after a home tap.
			getHostActivity().finish();
		}
	}

	class CategoryClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
				// WebCategory receives the same book id and catalogue URL this fragment got in its
				// arguments.
				Intent intent = new Intent();
				intent.setClass(getHostActivity(), WebCategory.class);
				Bundle bundle = new Bundle();
				bundle.putString("bookid", bookId);
				bundle.putString("catalogueUrl", catalogueUrl);
				intent.putExtras(bundle);
				launchIntent(intent);
		}

	}
	class FavorClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			addToFavorites();
		}
	}
	class CloseClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			getHostActivity().finish();
		}
	}
	class ReadClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			BookDao dao = BookDao.getInstance(getHostActivity());
			BookInfo2 book = dao.getBookById(bookId);
			// A record whose status is "favor" was only saved from this bar and has no downloaded
			// content yet, so it goes to the download path even if its cover path exists.
			if (book != null && !"favor".equals(book.bookStatus) && isBookFileValid(book.coverUrl)) {
				openBook(book.name, book.coverUrl, bookId);
			} else {
				startRead();
			}
		}
	}
	private void updateFavorText() {
		// Makes the read entry visible, then sets the label with the same three-part test that
		// ReadClickListener uses to choose between opening and downloading.
		readLayout.setVisibility(View.VISIBLE);
		BookDao dao = BookDao.getInstance(getHostActivity());
		BookInfo2 book = dao.getBookById(bookId);
		if (book != null && !"favor".equals(book.bookStatus) && isBookFileValid(book.coverUrl)) {
			favorText.setText(R.string.begin_to_read);
		} else {
			favorText.setText(R.string.favorite);
		}
	}
	final void startRead() {
		// The extras tell BookDownLoad which book to fetch and that it should read the book rather
		// than only download it; "packorder" "0" and "hidecanval" true are passed as they stand.
		Bundle bundle = new Bundle();
		bundle.putString("bookid", bookId);
		bundle.putString("packorder", "0");
		bundle.putBoolean("hidecanval", true);
		bundle.putString("action", "read");
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(getHostActivity(), BookDownLoad.class);
	    launchIntent(intent);
	}
	final void addToFavorites() {
		BookDao dao = BookDao.getInstance(getHostActivity());
		BookInfo2 local = dao.getBookById(bookId);
		// A local record with any status other than "推荐" counts as already saved. A record whose
		// status is null also lands here, because equals on a literal returns false for null.
		if (local != null && !"推荐".equals(local.bookStatus)) {
			ToastHelper.makeText(getHostActivity(), "已收藏过此书！", 3000).show();
		} else {
			// The new shelf entry is built only from the cached catalogue info, so without a cache
			// hit nothing is written.
			BookInfo cachedInfo = BookInfoCache.getInstance().get2(bookId);
			if (cachedInfo == null) {
				ToastHelper.makeText(getHostActivity(), "暂无图书信息！", 3000).show();
			} else {
				dao = BookDao.getInstance(ReadingJoyApp.iydApp);
				BookInfo2 b = new BookInfo2();
				b.bookId = cachedInfo.bookId;
				b.name = cachedInfo.bookName;
				b.author = cachedInfo.author;
				// The "favor" status is what later makes ReadClickListener and the label treat
				// this entry as not yet downloaded.
				b.bookStatus = "favor";
				b.position = 0;
				// The stored path is the expected epub location for this id, so isBookFileValid
				// passes only once that file or folder actually holds content.
				b.coverUrl = BookPaths.getEpubPath(bookId);
				b.lastReadTime = System.currentTimeMillis();
				b.isRead = 0;
				b.icon = cachedInfo.previewUrl;
				b.description = cachedInfo.categoryName;
				b.summary = cachedInfo.summary;
				// When a recommended record already exists, its chapter, tag and position data are
				// kept and only the catalogue fields are refreshed. A fresh record gets one
				// chapter, the "未分类" tag and a shortened book name as its last chapter.
				if (local != null) {
					b.chapterCount = local.chapterCount;
					b.tag = local.tag;
					b.flagType = local.flagType;
					b.source = local.source;
					b.remark = local.remark;
					b.positionFlag = local.positionFlag;
					b.lastChapter = local.lastChapter;
				} else {
					b.chapterCount = 1;
					b.tag = "未分类";
					b.lastChapter = BookNameUtil.shorten(cachedInfo.bookName, 100);
					b.source = "";
				}
				b.size = 0;
				// The database and the in-memory shelf are changed the same way in both branches,
				// update for an existing row and insert for a new one, so the two stay in step.
				if (local != null) {
					dao.updateBook(b);
					ShelfManager.getInstance(getHostActivity()).updateBook(b);
				} else {
					dao.insertBook(b);
					ShelfManager.getInstance(getHostActivity()).addBook(b);
				}
				ToastHelper.makeText(getHostActivity(), "已收藏到书架", 3000).show();
				// Records the favourite for sync, then sets both shelf flags so that screens
				// reading FlagStore know the shelf changed.
				saveToCloud(cachedInfo);
				FlagStore.setFlag(FlagStore.tagShelf, true);
				FlagStore.setFlag(FlagStore.tagShelfSearch, true);
			}
		}
	}
	private void initDividers(View root) {
		divider1= root.findViewById(R.id.action_divider1);
		divider2= root.findViewById(R.id.action_divider2);
		divider3= root.findViewById(R.id.action_divider3);
		divider4= root.findViewById(R.id.action_divider4);
		divider1.setBackgroundDrawable(ThemeManager.loadDrawable("menu_line.png"));
		divider2.setBackgroundDrawable(ThemeManager.loadDrawable("menu_line.png"));
		divider3.setBackgroundDrawable(ThemeManager.loadDrawable("menu_line.png"));
		divider4.setBackgroundDrawable(ThemeManager.loadDrawable("menu_line.png"));

	}
	private void saveToCloud(BookInfo book) {
				ShelfSync ss = new ShelfSync(getHostActivity());
				// Only a book with no sync record gets a new "fav" row with sortId 1. A later call
				// for the same book finds that row and adds nothing.
				SyncRecord item = ss.findShelfItem(book.bookId);
				if (item != null) {
					// an existing record is left as it is
					if (!"fav".equals(item.action)) {
						if ("del".equals(item.action)) {

						} else {

						}
					}
				} else {
					item = new SyncRecord();
					item.resourceId = book.bookId;
					item.resourceName = book.bookName;
					item.action = "fav";
					item.sortId = 1;
					ss.insertShelfItem(item);
				}
			
			// Sync is scheduled even when no record was written.
			CloudSyncManager2.getInstance().scheduleBookmarkSync();
	}
	private boolean isBookFileValid(String path) {
		// Null or empty paths are invalid. A folder counts as valid only with at least two
		// entries, so a folder with one entry, or one that cannot be listed and returns null, is
		// rejected. For a plain file, existing is enough.
		if (path != null && !path.equals("")) {
			File f = new File(path);
			if (f.isDirectory()) {
				String[] fs = f.list();// 以此判断epub解压文件夹是否真实存在
				return (fs == null || fs.length <= 1 ? false : true);
			} else {
				return f.exists();
			}
		}
		return false;
	}
	
	private void markAsRead(String pkgid) {
		// Without an id neither UPDATE could match a row, so the method returns early.
		if (pkgid == null || pkgid.contentEquals("")) {
			return;
		}
        // Both UPDATEs bind the same book id and user prefix and differ only in the value: isread
        // set to "1" and date set to the current time in milliseconds as a string.
        String article[] = new String[3];
        article[0] = "1";// 0未开阅   1已开阅
		article[1] = pkgid;
		article[2] = UserSettings.getUserKeyPrefix();
        String sql="UPDATE mybooks SET isread=? where bookid=? and userid=?;";
        String date[]=new String[3];
        date[0] = System.currentTimeMillis() +"";
        date[1] = pkgid;
        date[2] = UserSettings.getUserKeyPrefix();
        String dateSql="UPDATE mybooks SET date=? where bookid=? and userid=?;";
		BookDao dao = BookDao.getInstance(getHostActivity());
		// The DAO is opened around the two statements and closed afterwards, and only then is the
		// shelf entry reloaded by id so it reflects the new values.
		dao.open();
		dao.execSql(sql, article);
		dao.execSql(dateSql, date);
		dao.close();
		ShelfManager.getInstance(getHostActivity()).updateBookById(pkgid);
	}
	/**
	 * StateListDrawable uses the first state set that matches, so pressed, focused, disabled and
	 * selected views all show the selected image, and the final empty set supplies the normal
	 * image for every other state. The selected image is loaded twice, giving the pressed and the
	 * other entries separate instances.
	 */
	public StateListDrawable createStateDrawable(String normal, String selected) {
		StateListDrawable states = new StateListDrawable();
		Drawable normalD = ThemeManager.loadDrawable(normal);
		Drawable pressedD = ThemeManager.loadDrawable(selected);
		Drawable focusedD = ThemeManager.loadDrawable(selected);

		states.addState(new int[] { android.R.attr.state_pressed }, pressedD);
		states.addState(new int[] { android.R.attr.state_focused }, focusedD);
		states.addState(new int[] { -android.R.attr.state_enabled }, focusedD);
		states.addState(new int[] { android.R.attr.state_selected }, focusedD);
		states.addState(new int[] {}, normalD);
		return states;
	}


	public void openBook(String bookName,String bookURL,String pkgid){
		// Any open reader menus are hidden first, and the book is marked read before the file type
		// is checked, so markAsRead runs even when the PDF branch opens nothing.
		if (ReaderMenu.instance != null) {
			ReaderMenu.instance.hide();
		}
		if (WebReaderMenu.instance != null) {
			WebReaderMenu.instance.hide();
		}
		Activity context = getHostActivity();
		System.out.println("bookurl: "+ bookURL);
		markAsRead(pkgid);
		// The type is chosen from a lowercased path, so ".PDF" and ".pdf" both take the PDF
		// branch. A path ending in neither extension but containing "/.books/epub/" is an unpacked
		// epub folder.
		if (bookURL.toLowerCase().endsWith(".pdf")) {
			File so = new File("/data/data/com.velvinor.reader.book661716/files/libmupdf.so");
			// Without the native library no book is opened this time: either a download is already
			// running and a toast says so, or a new download starts.
			if (!so.exists()) {
				downloadPdfLib download = new downloadPdfLib(ReadingJoyApp.iydApp);
				if (download.getPdfDownloadingFlag()) {
					ToastHelper.makeText(getHostActivity(), R.string.downloading_pdf, Toast.LENGTH_SHORT).show();
				} else {
					download.downLib();
				}
			} else {

				// The PDF and epub viewers get the path as the intent data URI. The unpacked-epub
				// branch instead passes only the book id as an extra.
				Uri uri = Uri.parse(bookURL);
				Intent intent = new Intent(ReadingJoyApp.iydApp, 
						MuPDFActivity.class);
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(uri);
                context.startActivity(intent);

			}
		} else if(bookURL.toLowerCase().endsWith(".epub")){
			Uri uri = Uri.parse(bookURL);
	        Intent intent = new Intent(ReadingJoyApp.iydApp,
					WebReaderActivity.class);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(uri);
			context.startActivity(intent);
		}else if(bookURL.contains("/.books/epub/")){
			Intent intent=new Intent(ReadingJoyApp.iydApp, WebReaderActivity.class);
			intent.setAction(Intent.ACTION_VIEW);
	        intent.putExtra("bookid", pkgid);
	        context.startActivity(intent);
		}else {
			// Every other format opens in ReaderActivity with FLAG_ACTIVITY_CLEAR_TOP, together
			// with the book name and an "interior" origin extra.
			Intent intent = new Intent();
			intent.setClass(ReadingJoyApp.iydApp, ReaderActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			if (bookURL != null) {
				intent.setAction(Intent.ACTION_VIEW);
				Bundle bundle = new Bundle();
				bundle.putString("bookname", bookName);
				bundle.putString("origin", "interior");
				intent.putExtras(bundle);
	            intent.setData(Uri.parse(bookURL));
			}
			context.startActivity(intent);
		}
		// The shelf page, if it is showing, refreshes so it shows the read flag and date that
		// markAsRead just wrote.
		if(BookShelfPage.currentInstance != null){
			BookShelfPage.currentInstance.onUpdate();
		}
	}
	@Override
	public void onResume() {
		// Refreshes the label every time the fragment resumes, so a book downloaded or saved in
		// another screen shows the right text on return.
		BookDao dao = BookDao.getInstance(getHostActivity());
		BookInfo2 b = dao.getBookById(bookId);
		if (b != null && !"favor".equals(b.bookStatus) && isBookFileValid(b.coverUrl)) {
			favorText.setText(R.string.begin_to_read);
		} else {
			favorText.setText(R.string.favorite);
		}
		super.onResume();
	}
	@Override
	public void onDestroyView() {
		// Clears the static reference so it does not keep a destroyed view reachable.
		currentInstance = null;
		super.onDestroyView();
	}

	@Override
	public View createContentView() {
		// Arguments are read before inflating. Without them bookId and catalogueUrl stay null and
		// the category entry is hidden.
		Bundle bundle = getArgs();
		if (bundle != null) {
			bookId = bundle.getString("bookid");
			catalogueUrl = bundle.getString("catalogueUrl");
		}
        View root=getHostActivity().getLayoutInflater().inflate(R.layout.fragment_bookaction, null);
        homeLayout = (FrameLayout) root.findViewById(R.id.layout_home);
        categoryLayout = (FrameLayout) root.findViewById(R.id.layout_book_category);
        favorLayout = (FrameLayout) root.findViewById(R.id.layout_book_favor);
        closeLayout = (FrameLayout) root.findViewById(R.id.layout_book_close);
        readLayout = (FrameLayout) root.findViewById(R.id.layout_book_read);
        favorText = (TextView)root.findViewById(R.id.favor_text);
        authorText = (TextView)root.findViewById(R.id.author_text);
        summaryText = (TextView)root.findViewById(R.id.book_descript_text);
        backButton = (Button)root.findViewById(R.id.btn_back);
        readButton = (Button)root.findViewById(R.id.btn_read);
        catalogueButton = (Button)root.findViewById(R.id.btn_category);
        saveButton = (Button)root.findViewById(R.id.btn_favor);
        closeButton = (Button)root.findViewById(R.id.btn_close);
        bottomBar = (LinearLayout) root.findViewById(R.id.footer);
		bottomBar.setBackgroundDrawable(ThemeManager.loadDrawable("bottom_bg.png"));
		
		// Each button gets its own normal and pressed images from the theme. The five layouts each
		// get a separate background from createBackgroundDrawable.
		StateListDrawable backBtnDrawable = createStateDrawable("brief_back.png", "brief_back_down.png");
		StateListDrawable readBtnDrawable = createStateDrawable("brief_read.png", "brief_read_down.png");
		StateListDrawable catalogueBtnDrawable = createStateDrawable("brief_catalogue.png", "brief_catalogue_down.png");
		StateListDrawable saveBtnDrawable = createStateDrawable("brief_save.png", "rss_collection_down.png");
		StateListDrawable closeBtnDrawable = createStateDrawable("catalogue_close_up.png", "button_close.png");
		backButton.setBackgroundDrawable(backBtnDrawable);
		readButton.setBackgroundDrawable(readBtnDrawable);
		catalogueButton.setBackgroundDrawable(catalogueBtnDrawable);
		saveButton.setBackgroundDrawable(saveBtnDrawable);
		closeButton.setBackgroundDrawable(closeBtnDrawable);
		
		StateListDrawable readBgDrawable = createBackgroundDrawable();
		StateListDrawable homeBgDrawable = createBackgroundDrawable();
		StateListDrawable categoryBgDrawable = createBackgroundDrawable();
		StateListDrawable favorBgDrawable = createBackgroundDrawable();
		StateListDrawable closeBgDrawable = createBackgroundDrawable();
		readLayout.setBackgroundDrawable(readBgDrawable);
		homeLayout.setBackgroundDrawable(homeBgDrawable);
		categoryLayout.setBackgroundDrawable(categoryBgDrawable);
		favorLayout.setBackgroundDrawable(favorBgDrawable);
		closeLayout.setBackgroundDrawable(closeBgDrawable);
		
		authorText.setTextColor(createTextColorList());
		favorText.setTextColor(createTextColorList());
		summaryText.setTextColor(createTextColorList());
        
        homeLayout.setOnClickListener(new HomeNavClickListener());
        // A null or empty catalogue URL hides the category entry. Its listener is still attached,
        // but a GONE view receives no taps.
        if (TextUtils.isEmpty(catalogueUrl)) {
        	categoryLayout.setVisibility(View.GONE);
        }
        categoryLayout.setOnClickListener(new CategoryClickListener());
        favorLayout.setOnClickListener(new FavorClickListener());
        closeLayout.setOnClickListener(new CloseClickListener());
        readLayout.setOnClickListener(new ReadClickListener());
        // Called after the views are bound, because it writes to readLayout and favorText.
        updateFavorText();
        
        initDividers(root);
		return root;
	}

    class EmptyHolder{
    	
    }
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only message code 1 is handled; any other code is ignored. If no fragment tagged
			// "IydWaiting" is present, nothing happens.
			if (msg.what == 1) {
				FragmentManager fm = getHostActivity().getSupportFragmentManager();
				Fragment frag = fm.findFragmentByTag("IydWaiting");
				if (frag != null) {
					FragmentTransaction ts = fm.beginTransaction();

					ts.remove(frag);
					ts.commitAllowingStateLoss();
					// Running the pending removal at once makes the waiting fragment leave before
					// the new fragment is added in a second transaction.
					fm.executePendingTransactions();
					
					ts = fm.beginTransaction();
					BookActionFragment newFrag = new BookActionFragment();
					ts.setCustomAnimations(R.anim.slide_in_right,
							R.anim.slide_out_left);
					// Adds the new fragment over the activity's root content with slide
					// animations. commitAllowingStateLoss lets this commit happen even after the
					// activity state has been saved.
					ts.add(android.R.id.content, newFrag, "BookDownloadFail");
					ts.show(newFrag);
					ts.commitAllowingStateLoss();
				}

			}
		}
	};
}
