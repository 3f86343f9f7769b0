/*
 * Dismisses the close-confirmation popup, with no other action, when its cancel button is tapped.
 */
package com.velvinor.webview;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final ClosePopup popup;
	
	CancelClickListener(ClosePopup popup) {
		this.popup = popup;
	}
	
	@Override
	public void onClick(View v) {
		popup.popupWindow.dismiss();
	}
}
