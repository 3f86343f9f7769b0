/*
 * Closes the sort popup on any touch of the view it is attached to, and reports the event as
 * consumed.
 */
package cn.velvinor.filebrowser;

import android.view.MotionEvent;
import android.view.View;

class DismissTouchListener implements View.OnTouchListener {

    final SortOrderFragment owner;
    DismissTouchListener(SortOrderFragment fragment) {
        this.owner = fragment;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) { 
        owner.dismissPopup(); 
        return true;
    }
    
}
