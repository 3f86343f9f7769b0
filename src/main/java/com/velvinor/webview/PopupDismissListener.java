/*
 * Forwards each PopupWindow dismissal to the owning PopupController's onDismissed callback.
 */
package com.velvinor.webview;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
	final PopupController controller;

	PopupDismissListener(PopupController controller) {
		this.controller = controller;
	}

	@Override
	public void onDismiss() {
		controller.onDismissed();
	}
}
