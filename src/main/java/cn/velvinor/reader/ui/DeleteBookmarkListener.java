/*
 * Deletes the single entry the user long-pressed, found at dialog.spareCount, when the action
 * dialog's delete button is clicked. In mode 1 it removes a web-reader note from BookmarkStore
 * along with its page highlight. Otherwise it removes a reader bookmark through BookmarkDatabase
 * and refreshes the reader's pages. Both paths reload their list, refresh the adapter and show the
 * empty state once no entries remain.
 */
package cn.velvinor.reader.ui;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.ui.ToastHelper;
import cn.velvinor.webreader.bookmark.BookmarkStore;

import com.velvinor.iyd.bookdb.BookmarkDatabase;
import com.velvinor.iyd.ReaderActivity;
import com.velvinor.readeriyd.BookItem;

class DeleteBookmarkListener implements OnClickListener {

	final NoteListDialog dialog;

	DeleteBookmarkListener(NoteListDialog mdialog) {
		dialog = mdialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dialog.dismiss();
		if (dialog.mode == 1) {
			dialog.dialog.dismiss();
			BookmarkStore.getInstance().deleteNote(
					dialog.noteAdapter.getWebNote(dialog.spareCount));

			ToastHelper.makeText(dialog.activity, "删除书摘成功",
					Toast.LENGTH_SHORT).show();
			if (ReadingJoyApp.webReader != null) {
				if (ReadingJoyApp.webReader.readerView != null) {
					// The highlight title is read from dialog.notes before the list is reloaded
					// below. After the reload, spareCount could point at a different note or past
					// the end.
					ReadingJoyApp.webReader.readerView.removeHighlights(new String[] {
							dialog.noteAdapter.getWebNote(dialog.spareCount).title });
				}
			}

			dialog.notes = dialog.loadNotes();
			dialog.noteAdapter.notifyDataSetChanged();
			if (dialog.noteAdapter.getCount() == 0) {
				dialog.showEmptyState();
			}
		} else {
			// The entry is looked up before deletion and reloading, while spareCount still matches
			// the list the user pressed.
			BookItem bookmarkItem = dialog.bookmarkAdapter.getNote(dialog.spareCount);
			dialog.dialog.dismiss();
			BookmarkDatabase.getInstance().deleteBookmark(bookmarkItem, 3);

			dialog.bookmarks = dialog.loadBookmarks();
			dialog.bookmarkAdapter.notifyDataSetChanged();
			if (dialog.bookmarks.size() == 0) {
				dialog.showEmptyState();
			}
			if (ReaderActivity.bookView != null)
				ReaderActivity.bookView.refreshPages(true);
		}
	}
}
