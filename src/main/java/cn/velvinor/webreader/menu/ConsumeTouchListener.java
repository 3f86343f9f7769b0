/*
 * Swallows every touch on the font menu's inner panel, so those touches never reach the root
 * view's dismiss listener.
 */
package cn.velvinor.webreader.menu;

import android.view.MotionEvent;
import android.view.View;

/**
 * Consumes all touch events on font menu
 */
class ConsumeTouchListener implements View.OnTouchListener {
    final FontMenu owner;

    ConsumeTouchListener(FontMenu fontMenu) {
        owner = fontMenu;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
