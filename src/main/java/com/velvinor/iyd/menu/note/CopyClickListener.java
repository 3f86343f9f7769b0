/*
 * Click handler that starts a CopyThread, so the popup's MenuHandler receives message 104.
 */
package com.velvinor.iyd.menu.note;

import android.view.View;

class CopyClickListener implements View.OnClickListener {
    final ReaderMenuPopup popup;

    CopyClickListener(ReaderMenuPopup readerMenuPopup) {
        this.popup = readerMenuPopup;
    }

    @Override
    public void onClick(View v) {
        new CopyThread(this).start();
    }
}
