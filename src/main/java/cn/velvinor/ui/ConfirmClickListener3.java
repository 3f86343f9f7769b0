/*
 * Handles the confirm button by running the owner's onConfirm first and then dismissing its popup
 * window.
 */
package cn.velvinor.ui;

import android.view.View;

/** 确认监听器 */
class ConfirmClickListener3 implements View.OnClickListener {
	final SiteSharePopup owner;

	ConfirmClickListener3(SiteSharePopup owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.onConfirm();
		owner.popupWindow.dismiss();
	}
}
