/*
 * Click handler that selects the owner's mButton0, stores 0 in AppSettings.pageStyle and through
 * ReaderSettings.setAnimMode, then hands the page style to the book view's page-turn mode if a
 * book view exists.
 */
package com.velvinor.iyd.menu;

import android.view.View;

import com.velvinor.iyd.ReaderActivity;
import com.velvinor.iyd.ReaderSettings;
import com.velvinor.readeriyd.AppSettings;

class FontSizeZeroClickListener implements View.OnClickListener {
    final ReadingSettingsMenu owner;

    FontSizeZeroClickListener(ReadingSettingsMenu owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ReadingSettingsMenu.selectButtonIndexFor(owner, 0);
        AppSettings.pageStyle = 0;
        ReaderSettings.setAnimMode(0);
        // The settings are stored even when no book view exists yet.
        if (ReaderActivity.bookView != null) {
            ReaderActivity.bookView.setPageTurnMode(AppSettings.pageStyle);
        }
    }
}
