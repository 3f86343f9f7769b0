/*
 * Handles the dialog's delete-all button: it closes the dialog, removes every bookmark of the
 * current book from the store that mode uses, notifies the adapter and shows the empty hint. For
 * reader and PDF bookmarks it first asks BookmarkPanel.allDeletable and deletes only when that
 * passes, otherwise it shows a refusal toast.
 */
package cn.velvinor.reader.ui;

import android.view.View;
import android.widget.Toast;

import cn.velvinor.ui.ToastHelper;
import cn.velvinor.webreader.bookmark.BookmarkStore;

import com.velvinor.iyd.bookdb.BookmarkDatabase;
import com.velvinor.readeriyd.BookItem;

class DeleteAllClickListener implements android.view.View.OnClickListener {
	final BookmarkPanel panel;

	DeleteAllClickListener(BookmarkPanel panel) {
		this.panel = panel;
	}

	public void onClick(View v) {
		panel.dialog.dismiss();
		if (panel.mode==1) {
			// The book id of the long-pressed bookmark selects which book's marks go; all listed
			// marks share that book, since queryChapterBookmarks filters by it.
			BookmarkStore.getInstance().deleteBookmarksByBook(panel.chapterAdapter.getBookmark(panel.selectedPosition).getBookId());
			ToastHelper.makeText(panel.activity, "删除所有书签成功", Toast.LENGTH_SHORT).show();
			panel.chapterAdapter.notifyDataSetChanged();
			panel.showEmpty();
		} 
		else if (panel.mode==3) {
			// get(0) below takes the book path from the first bookmark, so the list must hold at
			// least one entry; allDeletable by itself accepts an empty list.
			if(panel.allDeletable(panel.pdfBookmarks)){
				BookmarkDatabase.getInstance().deleteBookmarksOfBook(
						((BookItem) panel.pdfBookmarks.get(0)).path);
				panel.pdfBookmarks = panel.queryBookBookmarks();
				panel.pdfAdapter.notifyDataSetChanged();
				panel.showEmpty();
				ToastHelper
						.makeText(
								panel.activity,
								panel.activity.getResources().getString(
										R.string.bookmark_all_deleted),
								Toast.LENGTH_SHORT).show();
			}else{
				ToastHelper
				.makeText(
						panel.activity,
						panel.activity.getResources().getString(
								R.string.bookmark_not_all_allow_delete),
						Toast.LENGTH_SHORT).show();
			}
		}
		else {			
			// Same steps as the PDF branch, applied to the reader's list.
			if(panel.allDeletable(panel.bookBookmarks)){
				BookmarkDatabase.getInstance().deleteBookmarksOfBook(
						((BookItem) panel.bookBookmarks.get(0)).path);
				panel.bookBookmarks = panel.queryBookBookmarks();
				panel.bookAdapter.notifyDataSetChanged();
				// The empty hint is shown without checking the list, as nothing should remain for
				// the book.
				panel.showEmpty();
				ToastHelper
						.makeText(
								panel.activity,
								panel.activity.getResources().getString(
										R.string.bookmark_all_deleted),
								Toast.LENGTH_SHORT).show();
			}else{
				ToastHelper
				.makeText(
						panel.activity,
						panel.activity.getResources().getString(
								R.string.bookmark_not_all_allow_delete),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	
}
