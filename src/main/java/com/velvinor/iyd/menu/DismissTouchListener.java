/*
 * Touch listener that acts on a finger lift while the background menu's fragment is shown: it
 * removes that fragment and pops the activity's back stack.
 */
package com.velvinor.iyd.menu;

import android.view.MotionEvent;
import android.view.View;

class DismissTouchListener implements View.OnTouchListener {
    final BackgroundMenu host;

    DismissTouchListener(BackgroundMenu host) {
        this.host = host;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP
                && host.isBgFragmentShown()) {
            host.removeBgFragment();
            if (host.getActivity() != null) {
                host.getActivity().getSupportFragmentManager().popBackStack();
            }
        }
        // Returning true for every event, ACTION_DOWN included, keeps the rest of the gesture
        // coming to this view, so the lift reaches the check above.
        return true;
    }
}
