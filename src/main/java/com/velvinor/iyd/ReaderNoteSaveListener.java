/*
 * Save button of the note dialog: closes the dialog, stores the field text as the remark of the
 * reader's current note and refreshes the book view.
 */
package com.velvinor.iyd;

import android.view.View;
import android.widget.EditText;

import cn.velvinor.ui.CustomDialog;
import com.velvinor.iyd.bookdb.BookmarkDatabase;

class ReaderNoteSaveListener implements View.OnClickListener {

    final ReaderActivity reader;
    final CustomDialog dialog;
    final EditText input;

    ReaderNoteSaveListener(ReaderActivity reader, CustomDialog dialog, EditText input) {
        this.reader = reader;
        this.dialog = dialog;
        this.input = input;
    }

    @Override
    public void onClick(View v) {

        dialog.dismiss();
        // The index is read from the reader at click time, so it must still point at the note
        // being edited.
        int currentNoteIndex = reader.getCurrentNoteIndex();
        BookmarkDatabase bookmarks = BookmarkDatabase.getInstance();
        bookmarks.updateRemark(currentNoteIndex, input.getText().toString());
        if (ReaderActivity.bookView != null) {
            // Lays the pages out again before posting a redraw, which may be done from any
            // thread.
            ReaderActivity.bookView.refreshPages(true);
            ReaderActivity.bookView.postInvalidate();
        }

    }

}
