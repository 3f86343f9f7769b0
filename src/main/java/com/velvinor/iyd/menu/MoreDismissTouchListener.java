/*
 * Touch listener for the settings menu's root view. On a finger lift while the "TxtReaderMore"
 * fragment exists, it dismisses that fragment and pops the back stack.
 */
package com.velvinor.iyd.menu;

import android.view.MotionEvent;
import android.view.View;

class MoreDismissTouchListener implements View.OnTouchListener {
    final ReadingSettingsMenu owner;

    MoreDismissTouchListener(ReadingSettingsMenu owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP
                && owner.isMoreFragmentShowing()) {
            // dismissMoreFragment already pops once after removing the fragment, so this path pops
            // a second entry.
            owner.dismissMoreFragment();
            if (owner.getActivity() != null) {
                owner.getActivity().getSupportFragmentManager().popBackStack();
            }
        }
        // Returning true on ACTION_DOWN is what lets the later ACTION_UP arrive here.
        return true;
    }
}
