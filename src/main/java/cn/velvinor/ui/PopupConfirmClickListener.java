/*
 * Confirm-button listener for ConfirmPopup: it dismisses the window first, then calls onConfirm
 * with the check box state.
 */
package cn.velvinor.ui;

import android.view.View;

class PopupConfirmClickListener
implements View.OnClickListener
{

    @Override
    public void onClick(View v)
    {
        owner.popupWindow.dismiss();
        owner.onConfirm(v, owner.checkBox.isChecked());
    }

    PopupConfirmClickListener(ConfirmPopup owner)
    {
        this.owner = owner;
    }

    final ConfirmPopup owner;
}
