package cn.velvinor.ui;

import android.view.View;

class CancelClickListener
implements View.OnClickListener
{

    @Override
    public void onClick(View v)
    {
        // Dismisses first, then passes the current checkbox state to onCancel.
        owner.popupWindow.dismiss();
        owner.onCancel(v, owner.checkBox.isChecked());
    }

    CancelClickListener(ConfirmPopup owner)
    {
        this.owner = owner;
    }

    final ConfirmPopup owner;
}
