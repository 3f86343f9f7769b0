/*
 * Click handler that selects the owner's mButton1 and stores 1 in AppSettings.pageStyle. It passes
 * that value to the book view's page-turn mode when a book view exists, and saves 1 through
 * ReaderSettings.setAnimMode.
 */
package com.velvinor.iyd.menu;

import android.view.View;

import com.velvinor.iyd.ReaderActivity;
import com.velvinor.iyd.ReaderSettings;
import com.velvinor.readeriyd.AppSettings;

class FontSizeOneClickListener implements View.OnClickListener {
    final ReadingSettingsMenu owner;

    FontSizeOneClickListener(ReadingSettingsMenu owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ReadingSettingsMenu.selectButtonIndexFor(owner, 1);
        AppSettings.pageStyle = 1;
        if (ReaderActivity.bookView != null) {
            ReaderActivity.bookView.setPageTurnMode(AppSettings.pageStyle);
        }
        // This runs even without a book view, so the stored mode is kept for later.
        ReaderSettings.setAnimMode(1);
    }
}
