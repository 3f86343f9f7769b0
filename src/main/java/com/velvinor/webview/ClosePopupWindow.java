/*
 * PopupWindow subclass that only keeps a reference to the ClosePopup that created it; sizing and
 * focus come from the caller.
 */
package com.velvinor.webview;

import android.view.View;
import android.widget.PopupWindow;

class ClosePopupWindow extends PopupWindow {
	final ClosePopup popup;
	
	ClosePopupWindow(ClosePopup popup, View contentView, int width, int height,
			boolean focusable) {
		super(contentView, width, height, focusable);
		this.popup = popup;
	}
}
