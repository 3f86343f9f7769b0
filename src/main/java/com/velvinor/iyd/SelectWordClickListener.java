/*
 * On click, selects the current note in the book view, or opens the note dialog when no note is
 * current.
 */
package com.velvinor.iyd;

import android.view.View;

class SelectWordClickListener implements View.OnClickListener {
    final ReaderActivity reader;

    SelectWordClickListener(ReaderActivity reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(View view) {
        int currentNoteIndex = reader.getCurrentNoteIndex();
        if (currentNoteIndex == -1) {
            reader.showNoteDialog();
        } else if (ReaderActivity.bookView != null) {
            ReaderActivity.bookView.selectNote(currentNoteIndex);
        }
    }
}
