/*
 * Consumes the back key while the web view has history: it steps back once on key-down and also
 * swallows the matching key-up.
 */
package com.velvinor.webview;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener2 implements View.OnKeyListener {

	final BaseWebPage page;

	BackKeyListener2(BaseWebPage page) {
		this.page = page;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean back = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && page.webView.canGoBack()) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				page.webView.goBack();
			}
			back = true;
		}
		return back;
	}

}
