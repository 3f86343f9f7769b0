/*
 * Closes the confirm popup without calling onConfirm.
 */
package cn.velvinor.ui;

import android.view.View;

class ConfirmCancelListener implements View.OnClickListener{

	final ConfirmPopupWindow owner;
	ConfirmCancelListener(ConfirmPopupWindow owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		owner.popup.dismiss();
	}
}
