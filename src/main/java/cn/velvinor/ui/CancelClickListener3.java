/*
 * Click listener for the cancel button of BuyConfirmPopup; it dismisses the popup window without
 * uploading anything.
 */
package cn.velvinor.ui;

import android.view.View;
import android.view.View.OnClickListener;

class CancelClickListener3 implements OnClickListener {
    final BuyConfirmPopup owner;

    CancelClickListener3(BuyConfirmPopup owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.owner.popupWindow.dismiss();
    }
}
