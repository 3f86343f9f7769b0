/*
 * Confirm button handler that dismisses the owning ManagePopup's window and runs its
 * updateContent, which hands the host's URL back to the host as the user.
 */
package cn.velvinor.ui;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final ManagePopup owner;

    ConfirmClickListener(ManagePopup owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.owner.popup.dismiss();
        this.owner.updateContent();
        this.owner.popup.dismiss();
    }
}
