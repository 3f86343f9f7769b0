/*
 * Has an empty click body; registering it makes the brightness container take in taps.
 */
package com.velvinor.iyd.menu;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
    final BrightnessMenu panel;

    EmptyClickListener(BrightnessMenu panel) {
        this.panel = panel;
    }

    public void onClick(View v) {}
}
