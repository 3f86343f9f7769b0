package cn.velvinor.webreader.menu;

import android.view.MotionEvent;
import android.view.View;

class ReaderMoreTouchListener implements View.OnTouchListener {
    final ReaderMoreFragment owner;

    ReaderMoreTouchListener(ReaderMoreFragment fragment) {
        owner = fragment;
    }

    /**
     * Any touch reaching the root closes this panel and, when one is set, the menu listener too.
     * Returning true consumes the event.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        owner.dismissReaderMore();
        if (owner.getMenuListener() != null) {
            owner.getMenuListener().dismiss();
        }
        return true;
    }
}
