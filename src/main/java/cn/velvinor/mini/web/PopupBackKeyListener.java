/*
 * Key listener that closes the popup on Back.
 */
package cn.velvinor.mini.web;

import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

class PopupBackKeyListener implements View.OnKeyListener {
    final MiniIndexPage owner;
    final PopupWindow popupWindow;
    PopupBackKeyListener(MiniIndexPage page, PopupWindow popupWindow) {
        this.owner = page;
        this.popupWindow = popupWindow;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled = false;
        // Only Back key-down dismisses and consumes the event; Back key-up and all other keys
        // return false and pass through.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && keyCode == KeyEvent.KEYCODE_BACK) {
            this.popupWindow.dismiss();
            handled = true;
        }
        return handled;
    }
}
