/*
 * Touch listener that consumes every event sent to the view it is attached to.
 */
package cn.velvinor.cloud.sync;

import android.view.MotionEvent;
import android.view.View;

class TouchBlockListener implements View.OnTouchListener {
    final SearchPanel host;
    TouchBlockListener(SearchPanel panel) {
        host = panel;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true marks the touch as handled, so that view's own touch handling does not
        // receive it.
        return true;
    }
}
