/*
 * Key listener for the menu layout: on key-down, the menu or back key hides the menu popup if it
 * is showing.
 */
package cn.velvinor.webreader.ui;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener implements View.OnKeyListener {
    final WebReaderMenu outer;
    BackKeyListener(WebReaderMenu host) { outer=host; }
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN){
            switch(keyCode){
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_BACK:
                if (outer.menuPopup != null && outer.menuPopup.isShowing()){
                    outer.hide();}
                break;
            }
        }
        // Returns true for every key event, so the layout consumes all keys, not only these two.
        return true;
    }
}
