/*
 * When the popup closes, schedules the keyboard to hide and sets the input field to TYPE_NULL, so
 * the input method no longer treats it as a text field.
 */
package cn.velvinor.ui;

import android.text.InputType;
import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {

    final CommentInputPopup outer;

    PopupDismissListener(CommentInputPopup outer) {
        this.outer = outer;
    }

    @Override
    public void onDismiss() {
        outer.toggleSoftInput(false);
        outer.inputText.setInputType(InputType.TYPE_NULL);
    }
}
