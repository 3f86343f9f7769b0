/*
 * Click handler that stores 2 as the note style mode and resets a nonzero BookView.touchHoldCount
 * to ReaderSettings.getDefaultPageCount(). It then re-highlights the page-count buttons, which
 * read the default page count rather than the note style mode.
 */
package com.velvinor.iyd.menu;

import android.view.View;

import com.velvinor.iyd.ReaderSettings;
import com.velvinor.readeriyd.BookView;

class PageModeTwoClickListener implements View.OnClickListener {
    final ReadingSettingsMenu owner;

    PageModeTwoClickListener(ReadingSettingsMenu owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ReaderSettings.setNoteStyleMode(2);
        if (BookView.touchHoldCount != 0) {
            BookView.touchHoldCount = ReaderSettings.getDefaultPageCount();
        }
        owner.refreshPageModeSelection();
    }
}
