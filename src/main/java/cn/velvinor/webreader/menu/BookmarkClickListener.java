/*
 * Toggles a bookmark on the reader's current page from the menu's bookmark button. The menu is
 * closed, the page's bookmark gets a remark of chapter name plus page number, and it is deleted
 * from BookmarkStore if already stored or inserted otherwise, with a toast for each outcome.
 */
package cn.velvinor.webreader.menu;

import android.view.View;
import android.widget.Toast;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.ui.ToastHelper;
import cn.velvinor.webreader.bookmark.BookmarkStore;
import cn.velvinor.webreader.reader.Bookmark;
import cn.velvinor.webreader.reader.BookmarkType;

class BookmarkClickListener implements View.OnClickListener {

	final ReaderMenuFragment owner;

	BookmarkClickListener(ReaderMenuFragment myFrg) {
		this.owner = myFrg;
	}

	@Override
	public void onClick(View v) {
		// Hiding comes first, so the menu closes even when there is no current bookmark.
		this.owner.hideMenu();
		Bookmark bookmark = ReadingJoyApp.webReader.readerView
				.getCurrentBookmark();
		if (bookmark != null) {
			// Page is zero-based here, so page 0 is labeled as page 1.
			bookmark.setRemark(ReadingJoyApp.webReader.readerView
					.getChapter(bookmark.getChapterId()).name
					+ "（第"
					+ ((bookmark.getPage() + 1)) + "页）");
			BookmarkStore bt = BookmarkStore
					.getInstance();
			if (bt.isBookmarkExists(bookmark)) {
				bt.deleteBookmark(bookmark, true);
				ToastHelper.makeText(ReadingJoyApp.webReader, "删除书签成功", Toast.LENGTH_SHORT).show();
			} else {
				bt.insertMark(bookmark, BookmarkType.BOOKMARK, true);

				ToastHelper.makeText(ReadingJoyApp.webReader, "添加书签成功", Toast.LENGTH_SHORT).show();
			}
		}

	}
}
