/*
 * A PopupWindow that also keeps the PopupController that created it, set once at construction.
 */
package com.velvinor.webview;

import android.view.View;
import android.widget.PopupWindow;

class ContentPopupWindow extends PopupWindow {
	final PopupController owner;

	ContentPopupWindow(PopupController owner, View contentView, int width,
                       int height, boolean focusable) {
		super(contentView, width, height, focusable);
		this.owner = owner;
	}
}
