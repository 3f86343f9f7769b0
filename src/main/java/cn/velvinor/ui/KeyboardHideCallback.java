/*
 * Hides the soft keyboard whenever the tag popup is dismissed, using the popup content view's
 * window token; flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
 */
package cn.velvinor.ui;

import android.view.inputmethod.InputMethodManager;

class KeyboardHideCallback implements DismissCallback {
	final TagManagerPopup owner;

	KeyboardHideCallback(TagManagerPopup owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss() {
		((InputMethodManager) this.owner.context.getSystemService("input_method")).hideSoftInputFromWindow(this.owner.popup.getContentView().getWindowToken(), 2);
	}
}
