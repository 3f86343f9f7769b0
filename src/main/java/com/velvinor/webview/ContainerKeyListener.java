/*
 * Lets the back key step back through the web view's history when the container has focus, and
 * leaves the key to default handling once no history remains.
 */
package com.velvinor.webview;

import android.view.KeyEvent;
import android.view.View;

class ContainerKeyListener implements View.OnKeyListener {

	final WebViewScreen screen;

	ContainerKeyListener(WebViewScreen screen) {
		this.screen = screen;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && screen.webView.canGoBack()) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				screen.webView.goBack();
			}
			return true;
		}

		return false;
	}
}
