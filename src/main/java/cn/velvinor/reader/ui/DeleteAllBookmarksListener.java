/*
 * Deletes every bookmark or note of the current book when the action dialog's delete-all button is
 * clicked, branching on dialog.mode. Mode 1 works on web-reader notes in dialog.notes and uses the
 * note at dialog.spareCount to find the book. Any other mode works on reader bookmarks: it syncs
 * the removal through CloudSyncManager, replaces dialog.bookmarks and refreshes the reader's
 * pages.
 */
package cn.velvinor.reader.ui;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.ui.ToastHelper;
import cn.velvinor.webreader.bookmark.BookmarkStore;
import cn.velvinor.webreader.reader.Bookmark;

import com.velvinor.cloud.CloudSyncManager;
import com.velvinor.iyd.ReaderActivity;

class DeleteAllBookmarksListener implements OnClickListener {

	final NoteListDialog dialog;

	DeleteAllBookmarksListener(NoteListDialog mdialog) {
		dialog = mdialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dialog.dismiss();

		if (dialog.mode == 1) {

			dialog.dialog.dismiss();
			// The book id comes from the note the user long-pressed, so spareCount must still
			// index a valid entry of dialog.notes.
			BookmarkStore.getInstance().deleteNotesByBook(
					dialog.noteAdapter.getWebNote(dialog.spareCount).getBookId());
			ToastHelper.makeText(dialog.activity, "删除所有书摘成功",
					Toast.LENGTH_SHORT).show();
			// Titles come from the list as it stood before deletion, so the web reader's page drops
			// the highlight of every listed note.
			String[] hrefs = new String[dialog.notes.size()];
			for (int i = 0; i < hrefs.length; i++) {
				hrefs[i] = ((Bookmark) dialog.notes.get(i)).title;
			}
			if (ReadingJoyApp.webReader != null) {
				if (ReadingJoyApp.webReader.readerView != null) {
					ReadingJoyApp.webReader.readerView.removeHighlights(hrefs);
				}
			}
			dialog.noteAdapter.notifyDataSetChanged();
			dialog.showEmptyState();
		} else {
			if (ReaderActivity.bookView == null) {
				return;
			}
			// Integer.parseInt throws for a null id, a non-digit id or an id outside the int range
			// such as "12345678901". All of these take the path-based branch.
			String bookId = ReaderActivity.bookView.getBookId();
			// only numeric book ids are synced by id
			try {
				Integer.parseInt(bookId);
			} catch (NumberFormatException e) {
				bookId = null;
			}
			if (bookId != null) {
				CloudSyncManager.syncBookmark(dialog.getChapterLabel(bookId), true);
				if (BookmarkStore.getInstance() != null)
					BookmarkStore.getInstance().deleteNotesByBook(bookId);
			} else {
				CloudSyncManager.syncBookmark(dialog.bookmarkAdapter.getNote(dialog.spareCount).path,
						false);
			}
			// Replaces dialog.bookmarks first, so that the adapter refresh and the empty-state
			// check that follow work on the new list.
			dialog.bookmarks = dialog.loadBookmarks();
			dialog.bookmarkAdapter.notifyDataSetChanged();
			dialog.showEmptyState();
			if (ReaderActivity.bookView != null)
				ReaderActivity.bookView.refreshPages(true);
		}
	}
}
