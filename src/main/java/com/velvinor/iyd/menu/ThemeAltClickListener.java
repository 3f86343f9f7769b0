/*
 * Click handler for the second click-area button. It selects mButton1 with page style and
 * animation mode 1, makes mButton1 and mButton2 clickable again, stores click-area value 1 and
 * re-enables the double-page on button.
 */
package com.velvinor.iyd.menu;

import android.view.View;

import com.velvinor.iyd.ReaderSettings;
import com.velvinor.readeriyd.AppSettings;

class ThemeAltClickListener implements View.OnClickListener {
    final ReadingSettingsMenu owner;

    ThemeAltClickListener(ReadingSettingsMenu owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ReadingSettingsMenu.selectButtonIndexFor(owner, 1);
        AppSettings.pageStyle = 1;
        ReaderSettings.setAnimMode(1);
        owner.mButton1.setClickable(true);
        owner.mButton2.setClickable(true);
        ReaderSettings.setClickAreaFunc(1);
        // refreshPageTurnSelection case 1 only swaps backgrounds and hides the hint, so
        // clickability has to be restored here.
        owner.refreshPageTurnSelection();
        owner.doublePageOnButton.setClickable(true);
        owner.doublePageOnButton.setEnabled(true);
    }
}
