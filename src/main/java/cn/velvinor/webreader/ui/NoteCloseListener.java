/*
 * Click listener that finishes the note activity it was built with, which closes that screen.
 */
package cn.velvinor.webreader.ui;

import android.view.View;

/** Close listener for the note activity. */
class NoteCloseListener implements View.OnClickListener {
    final WebReaderNote noteActivity;
    NoteCloseListener(WebReaderNote noteActivity) {
        this.noteActivity = noteActivity;
    }
    @Override
    public void onClick(View view) {
        noteActivity.finish();
    }
}
