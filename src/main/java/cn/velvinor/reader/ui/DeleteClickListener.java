/*
 * Handles the dialog's delete button for the row recorded in selectedPosition. It removes that one
 * bookmark from the store the mode uses, re-queries into the panel's list field, notifies the
 * adapter and switches to the empty hint when nothing is left, then confirms with a toast.
 */
package cn.velvinor.reader.ui;

import android.view.View;
import android.widget.Toast;

import cn.velvinor.ui.ToastHelper;
import cn.velvinor.webreader.bookmark.BookmarkStore;

import com.velvinor.iyd.bookdb.BookmarkDatabase;
import com.velvinor.readeriyd.BookItem;

class DeleteClickListener implements android.view.View.OnClickListener{
	final BookmarkPanel panel;

	DeleteClickListener(BookmarkPanel panel) {
		this.panel = panel;
	}
	public void onClick(View v) {
		panel.dialog.dismiss();
		
		if (panel.mode == 1) {
			// Deletes the Bookmark object itself, looked up through the adapter by the
			// long-pressed row.
			BookmarkStore.getInstance().deleteBookmark(panel.chapterAdapter.getBookmark(panel.selectedPosition), true);
			ToastHelper.makeText(panel.activity, "删除书签成功", Toast.LENGTH_SHORT).show();
			panel.chapterBookmarks = panel.queryChapterBookmarks();
			panel.chapterAdapter.notifyDataSetChanged();
			// The count is read after the list was replaced, so it reflects the remaining marks.
			if (panel.chapterAdapter.getCount() == 0) {
				panel.showEmpty();
			} 
		} else if (panel.mode == 3) {
			// 如果允许删除则对书签进行删除
			if (panel.pdfAdapter != null) {
				BookItem oBook = panel.pdfAdapter.getBookmark(panel.selectedPosition);
				if (panel.isDeletable(oBook)) {
					// Status 100 is the same value used when the bookmark was inserted.
					BookmarkDatabase.getInstance().deleteBookmark(oBook, 100);
					panel.pdfBookmarks = panel.queryBookBookmarks();
					panel.pdfAdapter.notifyDataSetChanged();
					if (panel.pdfBookmarks.size() == 0) {
						panel.showEmpty();
					}
					
					ToastHelper.makeText(panel.activity, panel.activity.getResources().getString(R.string.bookmark_deleted), Toast.LENGTH_SHORT).show();
				} else {
					ToastHelper.makeText(panel.activity, panel.activity.getResources().getString(R.string.bookmark_not_allow_delete), Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			BookItem oBook = panel.bookAdapter.getBookmark(panel.selectedPosition);
			// Reader bookmarks are checked with isDeletable before removal; a refusal leaves the
			// list as it is.
			if (panel.isDeletable(oBook)) {
				BookmarkDatabase.getInstance().deleteBookmark(oBook, 100);
				panel.bookBookmarks = panel.queryBookBookmarks();
				panel.bookAdapter.notifyDataSetChanged();
				if (panel.bookBookmarks.size() == 0) {
					panel.showEmpty();
				}
				
				ToastHelper.makeText(panel.activity, panel.activity.getResources().getString(R.string.bookmark_deleted), Toast.LENGTH_SHORT).show();
			} else {
				ToastHelper.makeText(panel.activity, panel.activity.getResources().getString(R.string.bookmark_not_allow_delete), Toast.LENGTH_SHORT).show();
			}
		}
	}

}
