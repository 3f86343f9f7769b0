/*
 * Cancel button handler that dismisses the owning ManagePopup's window through its package-visible
 * popup field.
 */
package cn.velvinor.ui;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final ManagePopup owner;

    CancelClickListener(ManagePopup owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.owner.popup.dismiss();
    }
}
