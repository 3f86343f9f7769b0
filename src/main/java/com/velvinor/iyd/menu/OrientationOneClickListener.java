/*
 * Click handler that stores 0 with ReaderSettings.setVolumekeyFunc, then re-highlights the owner's
 * two volume-key buttons from the stored value.
 */
package com.velvinor.iyd.menu;

import android.view.View;

import com.velvinor.iyd.ReaderSettings;

class OrientationOneClickListener implements View.OnClickListener {
    final ReadingSettingsMenu owner;

    OrientationOneClickListener(ReadingSettingsMenu owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ReaderSettings.setVolumekeyFunc(0);
        owner.refreshOrientationSelection();
    }
}
