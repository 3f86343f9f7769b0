/*
 * Dismiss listener that createPopup sets on the menu popup; its callback takes no action.
 */
package cn.velvinor.webreader.ui;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final WebReaderMenu outer;
    PopupDismissListener (WebReaderMenu host) { outer=host; }
    @Override
    public void onDismiss() {
    }
}
