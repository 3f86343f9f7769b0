/*
 * Click handler that starts an AddShelfThread, so the popup's MenuHandler receives message 100.
 */
package com.velvinor.iyd.menu.note;

import android.view.View;

class AddShelfClickListener implements View.OnClickListener {
    final ReaderMenuPopup popup;

    AddShelfClickListener(ReaderMenuPopup readerMenuPopup) {
        this.popup = readerMenuPopup;
    }

    @Override
    public void onClick(View v) {
        new AddShelfThread(this).start();
    }
}
