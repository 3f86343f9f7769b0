package cn.velvinor.filebrowser;

import android.view.MotionEvent;
import android.view.View;

// Consumes every touch so nothing reaches the views underneath.
class TouchBlocker implements View.OnTouchListener {
    final ScanProgressFragment owner;

    TouchBlocker(ScanProgressFragment fragment) {
        this.owner = fragment;
    }

    /**
     * Returning true marks each event handled, so click listeners on this view never fire either.
     */
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
