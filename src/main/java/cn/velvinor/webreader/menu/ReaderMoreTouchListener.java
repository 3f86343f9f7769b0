package cn.velvinor.webreader.menu;

import android.view.MotionEvent;
import android.view.View;

class ReaderMoreTouchListener implements View.OnTouchListener {
    final ReaderMoreFragment owner;

    ReaderMoreTouchListener(ReaderMoreFragment fragment) {
        owner = fragment;
    }

    /**
     * Any touch reaching the root closes this panel and, when there is a fragment manager, pops its back stack.
     * Returning true consumes the event.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return true;
        }
        owner.dismissReaderMore();
        if (owner.getFragmentManager() != null) {
            owner.getFragmentManager().popBackStack();
        }
        return true;
    }
}
