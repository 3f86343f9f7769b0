/*
 * Runs the owner's onConfirm and only then dismisses the popup; if onConfirm throws, the popup
 * stays shown.
 */
package cn.velvinor.ui;

import android.view.View;

class ConfirmOkListener implements View.OnClickListener {

	final ConfirmPopupWindow owner;
	ConfirmOkListener(ConfirmPopupWindow owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		owner.onConfirm();
		owner.popup.dismiss();
	}
	
}
