/*
 * Shows the keyboard when a finger lifts off the input field; returning true consumes every event,
 * so the EditText's own touch handling never runs.
 */
package cn.velvinor.ui;

import android.view.MotionEvent;
import android.view.View;

class InputTouchListener implements View.OnTouchListener {

    final CommentInputPopup outer;

    InputTouchListener(CommentInputPopup outer) {
        this.outer = outer;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            outer.toggleSoftInput(true);
        }
        return true;
    }
}
