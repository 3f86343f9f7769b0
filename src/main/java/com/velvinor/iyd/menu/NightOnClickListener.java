/*
 * Click handler that turns the double-page flag on and re-highlights the double-page buttons. It
 * then sets the book view's page-turn mode to 1, refreshes its pages and redraws it.
 */
package com.velvinor.iyd.menu;

import android.view.View;

import com.velvinor.iyd.ReaderActivity;
import com.velvinor.iyd.ReaderSettings;

class NightOnClickListener implements View.OnClickListener {
    final ReadingSettingsMenu owner;

    NightOnClickListener(ReadingSettingsMenu owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Only when the rotate mode is not 1 is the first click-area button disabled;
        // NightOffClickListener re-enables it in that case. Everything else matches the else
        // branch.
        if (ReaderSettings.getRotateMode() != 1) {
          owner.clickAreaButtonZero.setEnabled(false);
            ReaderSettings.setDoublePageFunc(true);
            owner.refreshNightSelection();
            // A null book view is skipped, but the flag and the highlight still change.
            if (ReaderActivity.bookView != null) {
                ReaderActivity.bookView.setPageTurnMode(1);
                ReaderActivity.bookView.refreshPages(true);
                ReaderActivity.bookView.invalidate();
            }
        } else {
            ReaderSettings.setDoublePageFunc(true);
            owner.refreshNightSelection();
            if (ReaderActivity.bookView != null) {
                ReaderActivity.bookView.setPageTurnMode(1);
                ReaderActivity.bookView.refreshPages(true);
                ReaderActivity.bookView.invalidate();
            }
        }
    }
}
