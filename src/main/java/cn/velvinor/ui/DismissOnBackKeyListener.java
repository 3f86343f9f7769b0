/*
 * Key listener for a shelf popup that dismisses the popup when back is pressed. It returns true
 * only for the back key's down event, so the key stays consumed there. Every other key and action
 * returns false and keeps the default handling.
 */
package cn.velvinor.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

import cn.velvinor.slideview.shelf.ShelfFragment;

class DismissOnBackKeyListener implements View.OnKeyListener {
    final ShelfFragment owner;
    final PopupWindow popup;

    DismissOnBackKeyListener(ShelfFragment fragment, PopupWindow window) {
        this.owner = fragment;
        this.popup = window;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        boolean handled = false;
        // ACTION_DOWN of KEYCODE_BACK
        if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            this.popup.dismiss();
            handled = true;
        }

        // True only after the popup was dismissed.
        return handled;
    }
}
