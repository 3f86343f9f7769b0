/*
 * Registered by BookMenuPopup.initPopup as the window's dismiss callback. It hides the soft
 * keyboard tied to the popup content's window token, using HIDE_NOT_ALWAYS so a keyboard that was
 * forced open stays up.
 */
package cn.velvinor.ui;

import android.view.inputmethod.InputMethodManager;

/**
 * Closes a keyboard opened for the rename field.
 */
class HideKeyboardCallback implements DismissCallback {
    final BookMenuPopup popup;

    HideKeyboardCallback(BookMenuPopup popupRef) {
        this.popup = popupRef;
    }

    @Override
    public void onDismiss() {
        InputMethodManager imm = (InputMethodManager)this.popup.activity.getSystemService("input_method");
        imm.hideSoftInputFromWindow(this.popup.popupWindow.getContentView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
