/*
 * Click handler that starts a DeleteThread, so the popup's MenuHandler receives message 105.
 */
package com.velvinor.iyd.menu.note;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
    final ReaderMenuPopup popup;

    DeleteClickListener(ReaderMenuPopup readerMenuPopup) {
        this.popup = readerMenuPopup;
    }

    @Override
    public void onClick(View v) {
        new DeleteThread(this).start();
    }
}
