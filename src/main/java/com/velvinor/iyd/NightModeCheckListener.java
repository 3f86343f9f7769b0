/*
 * Stores the inverse of the checkbox state: checking the box turns the line-action help off, and
 * unchecking it turns the help back on.
 */
package com.velvinor.iyd;

import android.widget.CompoundButton;

class NightModeCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ReaderToolbarClickListener toolbarListener;

    NightModeCheckListener(ReaderToolbarClickListener readerToolbarClickListener) {
        this.toolbarListener = readerToolbarClickListener;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        // Runs on every toggle, so the saved setting follows the box each time.
        if (true == z) {
            ReaderSettings.setNeedShowLineactionHelp(false);
        } else {
            ReaderSettings.setNeedShowLineactionHelp(true);
        }
    }
}
