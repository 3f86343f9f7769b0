/*
 * Click handler that turns the double-page flag off and re-highlights the double-page buttons. It
 * then sets the book view's page-turn mode to 1, refreshes its pages and redraws it.
 */
package com.velvinor.iyd.menu;

import android.view.View;

import com.velvinor.iyd.ReaderActivity;
import com.velvinor.iyd.ReaderSettings;

class NightOffClickListener implements View.OnClickListener {
    final ReadingSettingsMenu owner;

    NightOffClickListener(ReadingSettingsMenu owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Only when the rotate mode is not 1 is the first click-area button re-enabled;
        // NightOnClickListener disables it in the same case. The remaining steps are identical in
        // both branches.
        if (ReaderSettings.getRotateMode() != 1) {
            owner.clickAreaButtonZero.setEnabled(true);
            ReaderSettings.setDoublePageFunc(false);
            owner.refreshNightSelection();
            // A null book view is skipped, but the flag and the highlight still change.
            if (ReaderActivity.bookView != null) {
                ReaderActivity.bookView.setPageTurnMode(1);
                ReaderActivity.bookView.refreshPages(true);
                ReaderActivity.bookView.invalidate();
            }
        } else {
            ReaderSettings.setDoublePageFunc(false);
            owner.refreshNightSelection();
            if (ReaderActivity.bookView != null) {
                ReaderActivity.bookView.setPageTurnMode(1);
                ReaderActivity.bookView.refreshPages(true);
                ReaderActivity.bookView.invalidate();
            }
        }
    }
}
