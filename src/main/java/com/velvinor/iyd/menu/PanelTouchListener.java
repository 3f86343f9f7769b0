/*
 * Touch listener for the settings panel that returns true for every event, so touches inside the
 * panel never reach the dismiss listener on the menu's root view.
 */
package com.velvinor.iyd.menu;

import android.view.MotionEvent;
import android.view.View;

class PanelTouchListener implements View.OnTouchListener {
    final ReadingSettingsMenu owner;

    PanelTouchListener(ReadingSettingsMenu owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
