/*
 * Click handler that selects the owner's mButton2, stores 2 in AppSettings.pageStyle and through
 * ReaderSettings.setAnimMode, then hands the page style to the book view's page-turn mode if a
 * book view exists.
 */
package com.velvinor.iyd.menu;

import android.view.View;

import com.velvinor.iyd.ReaderActivity;
import com.velvinor.iyd.ReaderSettings;
import com.velvinor.readeriyd.AppSettings;

class FontSizeTwoClickListener implements View.OnClickListener {
    final ReadingSettingsMenu owner;

    FontSizeTwoClickListener(ReadingSettingsMenu owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ReadingSettingsMenu.selectButtonIndexFor(owner, 2);
        AppSettings.pageStyle = 2;
        ReaderSettings.setAnimMode(2);
        // The settings are stored even when no book view exists yet.
        if (ReaderActivity.bookView != null) {
            ReaderActivity.bookView.setPageTurnMode(AppSettings.pageStyle);
        }
    }
}
