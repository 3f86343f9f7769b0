/*
 * Cancel-button listener for ConfirmPopup: it dismisses the window first, then calls onCancel with
 * the check box state.
 */
package cn.velvinor.ui;

import android.view.View;

class PopupCancelClickListener
implements View.OnClickListener
{

    @Override
    public void onClick(View v)
    {
        owner.popupWindow.dismiss();
        owner.onCancel(v, owner.checkBox.isChecked());
    }

    PopupCancelClickListener(ConfirmPopup owner)
    {
        this.owner = owner;
    }

    final ConfirmPopup owner;
}
