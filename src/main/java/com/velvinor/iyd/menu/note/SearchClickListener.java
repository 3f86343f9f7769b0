/*
 * Click handler that starts a SearchThread, so the popup's MenuHandler receives message 103.
 */
package com.velvinor.iyd.menu.note;

import android.view.View;

class SearchClickListener implements View.OnClickListener {
    final ReaderMenuPopup popup;

    SearchClickListener(ReaderMenuPopup readerMenuPopup) {
        this.popup = readerMenuPopup;
    }

    @Override
    public void onClick(View v) {
        new SearchThread(this).start();
    }
}
