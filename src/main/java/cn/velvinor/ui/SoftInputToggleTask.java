/*
 * Runs as a Runnable that shows or hides the soft keyboard for the panel's comment input; the
 * choice is fixed at construction. While the keyboard is requested, the panel's show-edit button
 * is disabled, and hiding the keyboard enables the button again.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class SoftInputToggleTask implements Runnable {
	final CommentMenuFragment panel;
	final boolean showKeyboard;

	SoftInputToggleTask(CommentMenuFragment panel, boolean show) {
		this.panel = panel;
		showKeyboard = show;
	}

	@Override
	public void run() {
		InputMethodManager inputManager = (InputMethodManager) panel.commentInput.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (showKeyboard) {
			panel.showEditButton.setEnabled(false);
			inputManager.toggleSoftInput(0, 2);
		} else {
			panel.showEditButton.setEnabled(true);
			// Hiding uses the input's window token, so the input should be attached to a window
			// when this runs.
			inputManager.hideSoftInputFromWindow(panel.commentInput.getWindowToken(),
					0);
		}
	}
}
