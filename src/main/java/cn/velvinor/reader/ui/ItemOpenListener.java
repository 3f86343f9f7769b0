/*
 * Opens the long-pressed entry at dialog.spareCount when the action dialog's go-to button is
 * clicked, then finishes the activity. In mode 1 the note's chapter id and percent travel back in
 * a RESULT_OK intent. In any other mode the bookmark is handed to the reader view through
 * setBookInfo.
 */
package cn.velvinor.reader.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.velvinor.iyd.ReaderActivity;
import com.velvinor.readeriyd.BookItem;

class ItemOpenListener implements OnClickListener {

	final NoteListDialog dialog;

	ItemOpenListener(NoteListDialog mdialog) {
		dialog = mdialog;
	}

	@Override
	public void onClick(View view) {
		BookItem bookItem;

		dialog.dialog.dismiss();

		if (dialog.mode == 1) {

			dialog.dialog.dismiss();
			Intent intent = new Intent();
			// Any exception while reading the note is swallowed, and the activity then finishes
			// without a result being set.
			try {
				intent.putExtra("chapterid", dialog.noteAdapter
						.getWebNote(dialog.spareCount).getChapterId());
				intent.putExtra("percent", dialog.noteAdapter.getWebNote(
						dialog.spareCount).getPercent());
				dialog.activity.setResult(Activity.RESULT_OK, intent);
			} catch (Exception e) {
			}
		} else {
			bookItem = dialog.bookmarkAdapter.getNote(dialog.spareCount);

			if (ReaderActivity.bookView != null) {
				String cid = bookItem.coverUrl;
				System.out.println("cid=" + bookItem.coverUrl);
				ReaderActivity.bookView.setBookInfo(bookItem, true);
			}
			dialog.dialog.dismiss();
		}
		dialog.activity.finish();
	}
}
