/*
 * Runnable posted by TagManagerPopup.toggleKeyboard that either toggles the soft keyboard for the
 * tag name input or hides it, and records the outcome in the popup's keyboardShown flag.
 */
package cn.velvinor.ui;

import android.view.inputmethod.InputMethodManager;

class KeyboardToggleTask implements Runnable {

	final TagManagerPopup owner;

	final boolean show;

	KeyboardToggleTask(TagManagerPopup owner, boolean show) {

		this.owner = owner;
		this.show = show;
	}

	@Override
	public void run() {

		InputMethodManager inputMethodManager = (InputMethodManager) this.owner.tagNameInput.getContext().getSystemService("input_method");
		if (this.show) {
			inputMethodManager.toggleSoftInput(0, 2);
			this.owner.keyboardShown = true;
		} else {
			inputMethodManager.hideSoftInputFromWindow(this.owner.tagNameInput.getWindowToken(), 0);
			this.owner.keyboardShown = false;
		}

	}
}
