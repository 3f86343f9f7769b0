/*
 * Dismiss listener registered on the tag menu popup; its onDismiss does nothing.
 */
package cn.velvinor.ui;

import android.widget.PopupWindow.OnDismissListener;

class MenuDismissListener implements OnDismissListener {
    final TagMenuPopup owner;

    MenuDismissListener (TagMenuPopup owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss () {}
}
