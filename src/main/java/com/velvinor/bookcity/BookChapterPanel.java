/*
 * Shows a book's chapter table and routes taps to reading or buying. parseArguments fills book id,
 * book info, fee type and start chapter from a Bundle, and loads missing info and chapters from
 * the mybooks and chapterlist tables. setListViews and then setupViews must follow; setupViews
 * picks the flat adapter for fee type 1 and the grouped adapter otherwise, then restores the
 * selection. The adapters and click listeners read this panel's package fields directly and call
 * back into openReader, isChapterAvailable, startDownload and expandGroup. The last constructed
 * panel is kept in the static instance.
 */
package com.velvinor.bookcity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import cn.velvinor.service.shelf.BookshelfManager;
import cn.velvinor.webreader.epub.Chapter;

import com.velvinor.iyd.ReaderActivity;
import com.velvinor.iyd.ReaderMenu;
import com.velvinor.user.UserSettings;
import com.miverel.sunshinereader.logo.BookInfo;
import com.miverel.sunshinereader.logo.BookPaths;
import com.miverel.sunshinereader.logo.ItemInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BookChapterPanel {
	private String chapterId;

	private boolean isEnd;

	String bookId;

	private String fromSource;

	BookInfo bookInfo;

	float density;
	
	/**
	 * 1 makes availability come from the shelf service's chapter list and makes chapter clicks
	 * open through the shelf manager; any other value checks chapter files under the book folder.
	 */
	int mode = 0;

	/**
	 * Last order passed by an OrderClickListener: a volume id from the grouped list, or -1 from
	 * the flat list, which makes reloadChapters skip.
	 */
	int selectedOrder;

	/**
	 * Chapter id of the last order click; applyPendingChapter copies it into chapterId.
	 */
	String pendingChapterId = null;

	/**
	 * ItemInfo rows in orderid order: title holds the chapter id, subtitle the display name, y the
	 * volume, and scale the value summed into group totals.
	 */
	List chapters;

	/**
	 * 1 selects the flat list and whole-book downloads; any other value, including a missing key
	 * read as 0, selects per-volume groups.
	 */
	int feeType;

	LayoutInflater inflater;

	ExpandableListView expandableList;

	ChapterExpandableAdapter expandableAdapter;

	private ListView chapterListView;

	private ChapterListAdapter listAdapter;

	Context context;

	/**
	 * Number of entries in the book folder when the views were set up; openReader compares it
	 * against a fresh count.
	 */
	private int cachedCount;

	public static BookChapterPanel instance;

	public BookChapterPanel(Context aContext, List aChapters, int aMode) {
		this.context = aContext;
		this.chapters = aChapters;
		instance = this;
		this.mode = aMode;
	}

	/**
	 * When opened from the reader or its menu, with a live book view and a chapter id, this moves
	 * the existing reader to the chapter and finishes the host Activity instead of starting a new
	 * one; context must then be an Activity.
	 */
	final void openReader(String pChapterLocalPath, BookInfo pBookInfo,
			String pChapterId) {
		// 从阅读器打开时直接跳到该章节
		if (("reader".equals(fromSource) || "thmenu".equals(fromSource))
				&& ReaderActivity.bookView != null && pChapterId != null) {
			// 缓存文件数有变化
			if (cachedCount != countCachedFiles(bookId)) {
				// The folder's entry count differs from the one taken in setupViews, so the book
				// view is told to persist its state and redraw before the jump.
				ReaderActivity.bookView.persistState();
				ReaderActivity.bookView.invalidate();
			}
			ReaderActivity.bookView.setAnchor(pChapterId);
			((Activity) context).finish();
    	return;
		}else{
			if (ReaderMenu.instance != null)
			ReaderMenu.instance.hide();
		}
		
		Intent readBookIntent = new Intent();
		// CLEAR_TOP removes activities above an existing ReaderActivity in the task before this
		// intent is delivered.
		readBookIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);		
		readBookIntent.setClass(context, ReaderActivity.class);
		// With no path the reader starts with no data or extras; with a path, pBookInfo must be
		// non-null and the book's date is updated first.
		if (pChapterLocalPath != null) {
			updateBookDate(pBookInfo.bookId);
			readBookIntent.setAction("android.intent.action.VIEW");
			Bundle bundle = new Bundle();
			bundle.putString("bookname", pBookInfo.bookName);
			bundle.putString("origin", "interior");
			if (pChapterId != null) {
				bundle.putString("chapterid", pChapterId);
			}
			readBookIntent.putExtras(bundle);
			readBookIntent.setData(Uri.parse(pChapterLocalPath));
		}
		context.startActivity(readBookIntent);
	}

	/**
	 * Example: in mode 0, book 12 and chapter 7 are checked at booksDir + "12.iyd/7.iyd2" through
	 * isDownloaded.
	 */
	boolean isChapterAvailable(String pBookId, String pChapterId) {
		if(mode == 1){
			return isChapterInService(pBookId,pChapterId);
		}else{
			return isDownloaded(BookPaths.booksDir + pBookId + ".iyd/" + pChapterId + ".iyd2");
		}
	}

	/**
	 * Matches against ItemInfo.title, which holds the chapter id; a null or unknown id yields 0,
	 * the first row.
	 */
	private int indexOfChapter(String pChapterId) {
		if (pChapterId != null) {
			for (int i = 0; i < chapters.size(); i++)
				if (pChapterId.equals(((ItemInfo) chapters.get(i)).title))
					return i;
		}
		return 0;
	}
	/**
	 * 检查章节是否在书架服务的章节列表中
	 * 
	 * @param pBookId
	 * @param pChapterId
	 * @return
	 */
	private boolean isChapterInService(String pBookId, String pChapterId) {
		if(pBookId == null || pBookId.equals("") ||
			pChapterId == null || pChapterId.equals(""))
			return false;
		
		// The service list is loaded again on every call, once for each row whose state is still
		// unchecked.
		List list = BookshelfManager.loadChapters(pBookId);
		if(list != null){
			Iterator iter = list.iterator();
			while(iter.hasNext()){
				Chapter ch = (Chapter)iter.next();
				if(ch != null && pChapterId.equals(ch.id))
					return true;
			}
		}
		return false;
	}
	/**
	 * Counts the entries directly inside the book folder, files and subfolders alike; a missing
	 * folder or a failed listing counts as 0.
	 */
	private int countCachedFiles(String pBookId) {
		final String root = BookPaths.booksDir + pBookId + ".iyd/";
		File file = new File(root);
		if (file.exists() && file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null){
				return files.length;
			}
		}
		return 0;
	}

	private void restoreListSelection() {
		if (listAdapter == null || chapterListView == null)
			return;
		int i = 0;
		this.chapterListView.setSelected(true);
		// isEnd takes precedence over chapterId and selects the last row.
		if (!this.isEnd) {
			if (chapterId != null) {
				i = indexOfChapter(this.chapterId);
			}
		} else {
			i = chapters.size() - 1;
		}
		this.chapterListView.setSelection(i);
	}

	private void restoreExpandableSelection() {

		if (this.expandableList == null || expandableAdapter == null
				|| expandableAdapter.getGroupCount() == 0)
			return;

		this.expandableList.setSelected(true);

		if (isEnd) {
			if (this.expandableAdapter != null)
				expandableAdapter.selectLast();
		} else if (chapterId != null) {
			this.expandableAdapter.selectChapter(this.chapterId);
		}
		// The selected group is expanded even when no chapter matched; the previous selection,
		// initially group 0, is used then.
		this.expandGroup(this.expandableAdapter.selectedGroup);
		// When the selected child is the first of its group, only the group is expanded and no
		// child selection is made.
		if (this.expandableAdapter.selectedChild != 0) {
			this.expandableList.setSelectedChild(
					this.expandableAdapter.selectedGroup,
					this.expandableAdapter.selectedChild, true);
		}
	}

	/**
	 * Sets the book's mybooks date for the current user to the current time in milliseconds, then
	 * asks the shelf manager to update that book.
	 */
	private void updateBookDate(String pBookId) {
		String[] params = new String[] { "" + System.currentTimeMillis(),
				pBookId, UserSettings.getUserKeyPrefix() };
		BookDao bookDao = BookDao.getInstance(context);
		bookDao.open();
		bookDao.execSql("UPDATE mybooks SET date=? where bookid=? and userid=?;",
				params);
		bookDao.close();
		ShelfManager.getInstance(context).updateBookById(pBookId);
	}
	/**
	 * Returns null for a null or empty id, when no row with sortid 1 or above 7 exists for the
	 * current user, or on a query error; finally closes cursor and DAO whatever happens.
	 */
	private BookInfo queryBookInfo(String pBookId) {
		BookInfo info = null;
		if (pBookId == null || pBookId.equals("")) {
			return info;
		}
		BookDao bookDao = null;
		Cursor cursor = null;
		String[] params = new String[] { pBookId, UserSettings.getUserKeyPrefix() };

		try {
			bookDao = BookDao.getInstance(context);
			bookDao.open();
			cursor = bookDao.query(
					"SELECT * FROM mybooks WHERE bookid=? and (sortid = 1 or sortid > 7) and userid=?;", params);
			if (cursor != null && cursor.moveToFirst()) {
				info = new BookInfo();
				info.bookId = cursor.getString(cursor.getColumnIndex("bookid"));
				info.bookName = cursor.getString(cursor.getColumnIndex("bookname"));
				info.author = cursor.getString(cursor.getColumnIndex("bookauthor"));
				info.status = cursor.getString(cursor.getColumnIndex("bookstatus"));
				info.starLevel = cursor.getInt(cursor.getColumnIndex("starlevel"));
				cursor.close();
			}
			bookDao.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (bookDao != null) {
				bookDao.close();
			}
		}
		return info;
	}
	/**
	 * Reads columns by position: 2 is the chapter id, 4 the display title, 7 the volume used for
	 * grouping, and 8 the value summed into a group's totalSize. On an error, the rows read so far
	 * are returned.
	 */
	private List loadChapters(String pBookId) {
		BookDao bookDao = null;
		Cursor cursor = null;
		List list = new ArrayList();
		String[] params = new String[] { pBookId, UserSettings.getUserKeyPrefix() };

		try {
			bookDao = BookDao.getInstance(context);
			bookDao.open();
			cursor = bookDao.query(
					"SELECT * FROM chapterlist WHERE bookid=? and userid=? ORDER BY orderid;", params);

			if (cursor != null) {
				while (cursor.moveToNext()) {

					ItemInfo info = new ItemInfo();
					info.title = cursor.getString(2);
					info.subtitle = cursor.getString(4);
					info.width = cursor.getInt(3);
					info.height = cursor.getInt(5);
					info.x = cursor.getInt(6);
					info.y = cursor.getInt(7);
					info.scale = cursor.getFloat(8);

					list.add(info);
				}
				cursor.close();
			}
			bookDao.close();		

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (bookDao != null) {
				bookDao.close();
			}
		}
		return list;
	}
	/**
	 * A directory counts only when it has more than one entry, so an empty or single-entry folder
	 * is unavailable; a plain path counts if it exists.
	 */
	private boolean isDownloaded(String pPath) {
		File file = new File(pPath);
		if (file.isDirectory()) {
			String[] files = file.list();
			return files != null && files.length > 1;
		}
		return file.exists();
	}

	/**
	 * Reads the keys bookid, bookinfo, feetype, chapterid, isend and wherecome; a null Bundle
	 * leaves every field unchanged, and chapters passed to the constructor are kept.
	 */
	public BookChapterPanel parseArguments(Bundle pArgs) {
		if (pArgs != null) {
			bookId = pArgs.getString("bookid");
			bookInfo = (BookInfo) pArgs.getSerializable("bookinfo");
			if (bookInfo == null) {
				bookInfo = queryBookInfo(bookId);
			}

			feeType = pArgs.getInt("feetype");
			chapterId = pArgs.getString("chapterid");
			isEnd = pArgs.getBoolean("isend", false);
			fromSource = pArgs.getString("wherecome");
			if (this.chapters == null) {
				this.chapters = loadChapters(bookId);
			}
		}
		return this;
	}


	public BookChapterPanel setListViews(ExpandableListView expableList,
			ListView listView) {
		this.expandableList = expableList;
		this.chapterListView = listView;
		return this;
	}

	/**
	 * Both views must be set, since each branch hides the other one; if the chosen view is null,
	 * no adapter is created.
	 */
	public void setupViews() {
		density = context.getResources().getDisplayMetrics().density;
		inflater = LayoutInflater.from(context);

		if (feeType == 1){ // 整本购买
			if (chapterListView != null) {
				listAdapter = new ChapterListAdapter(this);
				chapterListView.setAdapter(listAdapter);
				chapterListView.setVisibility(View.VISIBLE);
				expandableList.setVisibility(View.GONE);
				restoreListSelection();
			}
		} else { // 分卷购买
			if (expandableList != null) {
				expandableAdapter = new ChapterExpandableAdapter(this);
				expandableList.setAdapter(expandableAdapter);
				expandableList.setGroupIndicator(null);
				expandableList.setVisibility(View.VISIBLE);
				chapterListView.setVisibility(View.GONE);			
				restoreExpandableSelection();
			}
		}
		// Taken after the adapters are built; openReader compares against this count.
		cachedCount = countCachedFiles(bookId);

	}


	public void expandGroup(int groupPosition) {
		if (expandableList != null) {
			expandableList.expandGroup(groupPosition);
			expandableAdapter.setGroupExpanded(groupPosition, true);
		}
	}

	// 下载购买的章节
	public void startDownload(String pPackOrder) {
		if (bookId != null) {
			Bundle bundle = new Bundle();
			bundle.putString("bookid", bookId);
			bundle.putString("packorder", pPackOrder);
			bundle.putSerializable("bookinfo", bookInfo);
			Intent downloadIntent = new Intent();
			downloadIntent.putExtras(bundle);
			downloadIntent.setClass(context, BookDownLoad.class);
			context.startActivity(downloadIntent);
		}
	}

	/**
	 * Only with pForce does the chapter from the last order click become the target of the next
	 * selection restore.
	 */
	public void applyPendingChapter(boolean pForce) {
		if (pForce && pendingChapterId != null) {
			chapterId = pendingChapterId;
		}
	}


	/**
	 * Rebuilds whichever adapter setupViews created from fresh database rows and restores the
	 * selection; nothing happens after an order from the flat list, which sets selectedOrder to
	 * -1.
	 */
	public void reloadChapters() {
		if (selectedOrder == -1)
			return;
		if (expandableAdapter != null) {
			this.chapters = loadChapters(bookId);
			expandableAdapter.reload();
			restoreExpandableSelection();
		} else if (listAdapter != null) {
			this.chapters = loadChapters(bookId);
			listAdapter.reload();
			restoreListSelection();
		}
	}
}
