/*
 * Touch listener for the background menu that returns true for every event, so the view it is
 * attached to swallows all touches.
 */
package com.velvinor.iyd.menu;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener2 implements View.OnTouchListener {
    final BackgroundMenu host;

    ConsumeTouchListener2(BackgroundMenu host) {
        this.host = host;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
