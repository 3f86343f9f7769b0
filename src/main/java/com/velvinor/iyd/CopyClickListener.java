/*
 * On click, copies the text of the reader's current note to the clipboard and shows a short
 * confirmation toast. When no note is current, it opens the note dialog instead.
 */
package com.velvinor.iyd;

import android.text.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import cn.velvinor.ui.ToastHelper;

class CopyClickListener implements View.OnClickListener {
    final ReaderActivity reader;

    CopyClickListener(ReaderActivity reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(View view) {
        int currentNoteIndex = reader.getCurrentNoteIndex();
        // An index of -1 means no note is current, so there is no text to copy.
        if (currentNoteIndex == -1) {
            reader.showNoteDialog();
        } else {
            ((ClipboardManager) ReaderActivity.activity.getSystemService("clipboard")).setText(ReaderActivity.bookView.getPageText(currentNoteIndex));
            ToastHelper.makeText(ReaderActivity.activity, R.string.str_reader_copysucc, Toast.LENGTH_SHORT).show();
        }
    }
}
