/*
 * Click handler that starts a NoteThread, so the popup's MenuHandler receives message 101.
 */
package com.velvinor.iyd.menu.note;

import android.view.View;

class NoteClickListener implements View.OnClickListener {
    final ReaderMenuPopup popup;

    NoteClickListener(ReaderMenuPopup readerMenuPopup) {
        this.popup = readerMenuPopup;
    }

    @Override
    public void onClick(View v) {
        new NoteThread(this).start();
    }
}
