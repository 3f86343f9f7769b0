/*
 * Cancel button handler: dismisses the owner's popup without touching the book.
 */
package cn.velvinor.ui;

import android.view.View;

class CancelClickListener2 implements View.OnClickListener {
	final BookDeletePopup owner;

	CancelClickListener2(BookDeletePopup owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.popupWindow.dismiss();
	}
}
