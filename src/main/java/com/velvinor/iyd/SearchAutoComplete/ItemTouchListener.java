/*
 * A touch listener that returns a fixed flag. With true it consumes every touch on the item; with
 * false the touch passes on to normal handling. The adapter passes true for highlighted rows, so
 * touches on those rows stop at their container.
 */
package com.velvinor.iyd.SearchAutoComplete;

import android.view.MotionEvent;
import android.view.View;

class ItemTouchListener implements View.OnTouchListener {
    final SearchSuggestAdapter adapter;
    private boolean consumeTouch;

    public ItemTouchListener(SearchSuggestAdapter adapter, boolean consumeTouch) {
        this.adapter = adapter;
        this.consumeTouch = consumeTouch;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        return consumeTouch;
    }
}
