/*
 * Touch interceptor for the menu popup: a touch with a negative y, above the popup's content,
 * hides the menu.
 */
package cn.velvinor.webreader.ui;

import android.view.MotionEvent;
import android.view.View;

class OutsideTouchListener implements View.OnTouchListener {
    final WebReaderMenu outer;
    OutsideTouchListener(WebReaderMenu host) { outer=host; }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(event.getY() < 0) outer.hide();
        // Returning false lets every touch continue through normal dispatch.
        return false;
    }
}
