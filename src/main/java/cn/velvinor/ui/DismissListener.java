/*
 * Dismiss callback registered on BookActionPopup's window; it takes no action when the window
 * closes.
 */
package cn.velvinor.ui;

import android.widget.PopupWindow;

class DismissListener implements PopupWindow.OnDismissListener {
    final BookActionPopup owner;

    DismissListener(BookActionPopup owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
    }
}
