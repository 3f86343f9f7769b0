/*
 * Click handler for rotate value 0. It first removes the "TxtReaderMore" fragment, then calls
 * setOrientation(0) if an activity exists, and finally re-highlights the rotate buttons from the
 * stored rotate mode.
 */
package com.velvinor.iyd.menu;

import android.view.View;

import com.velvinor.iyd.ReaderActivity;

class BrightnessZeroClickListener implements View.OnClickListener {
    final ReadingSettingsMenu owner;

    BrightnessZeroClickListener(ReadingSettingsMenu owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.dismissMoreFragment();
        if (ReaderActivity.activity != null) {
            ReaderActivity.activity.setOrientation(0);
        }
        owner.refreshBrightnessSelection();
    }
}
