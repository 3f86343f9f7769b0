/*
 * Consumes every touch on the note editor's root by returning true, so none reach views beneath
 * it.
 */
package cn.velvinor.webreader.menu;

import android.view.MotionEvent;
import android.view.View;

class NoteEditTouchListener implements View.OnTouchListener {
    final NoteEditFragment owner;

    NoteEditTouchListener(NoteEditFragment nef) {
        owner = nef;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
