package cn.velvinor.app;

import android.view.MotionEvent;
import android.view.View;

/**
 * Consumes every touch on the loading overlay so the page underneath cannot be used while it is
 * shown.
 */
class TouchBlockListener implements View.OnTouchListener {
    final WebFragment fragment;

    TouchBlockListener(WebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
