/*
 * Click handler for the first click-area button. It selects mButton0 with animation mode 0, locks
 * mButton1 and mButton2, stores click-area value 0, forces the double-page flag off and redraws
 * the book view in page-turn mode 1.
 */
package com.velvinor.iyd.menu;

import android.view.View;

import com.velvinor.iyd.ReaderActivity;
import com.velvinor.iyd.ReaderSettings;

class ThemeDefaultClickListener implements View.OnClickListener {
    final ReadingSettingsMenu owner;

    ThemeDefaultClickListener(ReadingSettingsMenu owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ReadingSettingsMenu.selectButtonIndexFor(owner, 0);
        ReaderSettings.setAnimMode(0);
        owner.mButton1.setClickable(false);
        owner.mButton2.setClickable(false);
        ReaderSettings.setClickAreaFunc(0);
        // For value 0 this repeats the selection and animation-mode steps above, and it also
        // requests the activity's help overlay.
        owner.refreshPageTurnSelection();
        // The on button loses only clickability here; it is not disabled.
        owner.doublePageOnButton.setClickable(false);
        ReaderSettings.setDoublePageFunc(false);
        owner.refreshNightSelection();

        if (ReaderActivity.bookView != null) {
            ReaderActivity.bookView.setPageTurnMode(1);
            ReaderActivity.bookView.refreshPages(true);
            ReaderActivity.bookView.invalidate();
        }
    }
}
