package cn.velvinor.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Stores its owner; the handler below does not use it.
 */
class OverlayTouchListener implements View.OnTouchListener {
    final OverlayView owner;

    OverlayTouchListener(OverlayView owner) {
        this.owner = owner;
    }

    // Consumes all touches so they don't reach views below the overlay
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
