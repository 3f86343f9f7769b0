/*
 * Confirms closing: calls the host's onPageReady through the popup's owner, then dismisses the
 * popup.
 */
package com.velvinor.webview;

import android.view.View;

class OkClickListener implements View.OnClickListener {
	final ClosePopup popup;
	
	OkClickListener(ClosePopup popup) {
		this.popup = popup;
	}
	
	@Override
	public void onClick(View v) {
		popup.owner.host.onPageReady();
		popup.popupWindow.dismiss();
	}
}
