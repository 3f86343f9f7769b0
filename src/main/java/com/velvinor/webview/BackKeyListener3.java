/*
 * Key listener on the close popup's layout that returns false for every key, back included, so no
 * key event is consumed here.
 */
package com.velvinor.webview;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener3 implements View.OnKeyListener {
	final ClosePopup popup;
	
	BackKeyListener3(ClosePopup popup) {
		this.popup = popup;
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return false;
	}
}
