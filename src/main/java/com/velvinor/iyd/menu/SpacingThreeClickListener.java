/*
 * Click handler that stores light timer type 2, passes the same 2 to the activity's
 * setAutoOffDelay when an activity exists, and re-highlights the three timer buttons.
 */
package com.velvinor.iyd.menu;

import android.view.View;

import com.velvinor.iyd.ReaderActivity;
import com.velvinor.iyd.ReaderSettings;

class SpacingThreeClickListener implements View.OnClickListener {
    final ReadingSettingsMenu owner;

    SpacingThreeClickListener(ReadingSettingsMenu owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ReaderSettings.setLightTimerType(2);
        if (ReaderActivity.activity != null) {
            ReaderActivity.activity.setAutoOffDelay(2);
        }
        owner.refreshSpacingSelection();
    }
}
