/*
 * Confirm-button handler for BuyConfirmPopup. It passes the popup's book to the current shelf
 * page's upload method, then dismisses the popup. A shelf page instance must exist when the button
 * is pressed.
 */
package cn.velvinor.ui;

import android.view.View;
import android.view.View.OnClickListener;

import cn.velvinor.cloud.sync.BookShelfPage;

class ConfirmClickListener2 implements OnClickListener {
    final BuyConfirmPopup owner;

    ConfirmClickListener2(BuyConfirmPopup owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        BookShelfPage.currentInstance.uploadBook(this.owner.book);
        this.owner.popupWindow.dismiss();
    }
}
