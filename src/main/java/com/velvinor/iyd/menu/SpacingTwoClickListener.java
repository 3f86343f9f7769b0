/*
 * Click handler that stores light timer type 1, passes the same 1 to the activity's
 * setAutoOffDelay when an activity exists, and re-highlights the three timer buttons.
 */
package com.velvinor.iyd.menu;

import android.view.View;

import com.velvinor.iyd.ReaderActivity;
import com.velvinor.iyd.ReaderSettings;

class SpacingTwoClickListener implements View.OnClickListener {
    final ReadingSettingsMenu owner;

    SpacingTwoClickListener(ReadingSettingsMenu owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ReaderSettings.setLightTimerType(1);
        if (ReaderActivity.activity != null) {
            ReaderActivity.activity.setAutoOffDelay(1);
        }
        owner.refreshSpacingSelection();
    }
}
