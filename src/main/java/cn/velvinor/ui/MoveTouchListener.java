package cn.velvinor.ui;

import android.view.MotionEvent;
import android.view.View;

class MoveTouchListener implements View.OnTouchListener {
    final BookMenuPopup popup;

    MoveTouchListener(BookMenuPopup popupRef) {
        this.popup = popupRef;
    }

    // Consumes move events so the grid does not scroll
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Other actions return false so taps still reach the grid's item click listener.
        if (MotionEvent.ACTION_MOVE == event.getAction()) {
            return true;
        }
        return false;
    }
}
