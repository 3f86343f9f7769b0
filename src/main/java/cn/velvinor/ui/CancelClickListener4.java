/*
 * Dismisses the owner's popup window when cancel is clicked, without calling onConfirm.
 */
package cn.velvinor.ui;

import android.view.View;

/** 取消监听器 */
class CancelClickListener4 implements View.OnClickListener {
	final SiteSharePopup owner;

	CancelClickListener4(SiteSharePopup owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.popupWindow.dismiss();
	}
}
