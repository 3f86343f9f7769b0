/*
 * Re-enables sliding when the book menu closes. It broadcasts the same in-app action that
 * initPopup sent with canSliding false, this time with canSliding true, so the two broadcasts
 * bracket the popup's lifetime.
 */
package cn.velvinor.ui;

import android.content.Intent;
import android.widget.PopupWindow;

class SlidingResumeListener implements PopupWindow.OnDismissListener {
    final BookMenuPopup popup;

    SlidingResumeListener(BookMenuPopup popupRef) {
        this.popup = popupRef;
    }

    @Override
    public void onDismiss() {
        Intent intent = new Intent("com.readingjoy.intent.action.ACTION_HANDLER_SLIDING");
        intent.setPackage(this.popup.activity.getPackageName());
        intent.putExtra("canSliding", true);
        this.popup.activity.sendBroadcast(intent);
    }
}
