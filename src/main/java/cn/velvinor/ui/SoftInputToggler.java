/*
 * Shows or hides the soft keyboard for the popup's input field; toggleSoftInput posts it with a
 * delay.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.text.InputType;
import android.view.inputmethod.InputMethodManager;

class SoftInputToggler implements Runnable {

    final CommentInputPopup outer;
    final boolean show;

    SoftInputToggler(CommentInputPopup outer, boolean show){
        this.outer = outer;
        this.show = show;
    }

    @Override
    public void run() {
        InputMethodManager inputMethodManager = (InputMethodManager) outer.inputText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            // SHOW_FORCED keeps the keyboard open until it is hidden explicitly.
            inputMethodManager.showSoftInput(outer.inputText, InputMethodManager.SHOW_FORCED);
        } else {
            // Hiding also sets TYPE_NULL, the same state PopupDismissListener leaves behind.
            outer.inputText.setInputType(InputType.TYPE_NULL);
            inputMethodManager.hideSoftInputFromWindow(outer.inputText.getWindowToken(), 0);
        }
    }
}
