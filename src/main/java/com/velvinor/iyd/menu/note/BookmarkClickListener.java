/*
 * Click handler that starts a BookmarkThread, so the popup's MenuHandler receives message 102.
 */
package com.velvinor.iyd.menu.note;

import android.view.View;

class BookmarkClickListener implements View.OnClickListener {
    final ReaderMenuPopup popup;

    BookmarkClickListener(ReaderMenuPopup readerMenuPopup) {
        this.popup = readerMenuPopup;
    }

    @Override
    public void onClick(View v) {
        new BookmarkThread(this).start();
    }
}
