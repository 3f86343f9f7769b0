/*
 * Click handler that calls ReaderActivity.activity.setOrientation(-1) when an activity exists,
 * then re-highlights the owner's rotate buttons from ReaderSettings.getRotateMode(). Unlike the 0
 * and 1 rotate handlers, it does not dismiss the "TxtReaderMore" fragment first.
 */
package com.velvinor.iyd.menu;

import android.view.View;

import com.velvinor.iyd.ReaderActivity;

class BrightnessNegativeClickListener implements View.OnClickListener {
    final ReadingSettingsMenu owner;

    BrightnessNegativeClickListener(ReadingSettingsMenu owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (ReaderActivity.activity != null) {
            ReaderActivity.activity.setOrientation(-1);
        }
        owner.refreshBrightnessSelection();
    }
}
