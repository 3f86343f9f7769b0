/*
 * Closes the text search screen when its close control is tapped, without touching the stored
 * keyword or results.
 */
package com.velvinor.iyd;

import android.view.View;

class SearchCloseClickListener implements View.OnClickListener {
    final TxtReaderSearch searchScreen;

    SearchCloseClickListener(TxtReaderSearch txtReaderSearch) {
        this.searchScreen = txtReaderSearch;
    }

    @Override
    public void onClick(View v) {
        this.searchScreen.finish();
    }
}
