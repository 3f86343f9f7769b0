/*
 * Key listener that hides the soft keyboard for the Enter key and for key code 6, and reports both
 * as handled; every other key returns false and goes on to normal handling.
 */
package com.velvinor.bookcity;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class SearchKeyListener implements View.OnKeyListener {

	private final sousuoTestCode activity;
	private final EditText input;

	SearchKeyListener(sousuoTestCode activity, EditText editText) {
		this.activity = activity;
		this.input = editText;
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		boolean result = false;
		// Both branches do the same work. The event's action is not checked, so a key press and
		// its release each trigger the hide.
		if (keyCode == KeyEvent.KEYCODE_ENTER) { // 输入回车
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(input.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			result = true;
		} else if (keyCode == 6) { // 完成
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(input.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);

			result = true;
		}

		return result;
	}

}
