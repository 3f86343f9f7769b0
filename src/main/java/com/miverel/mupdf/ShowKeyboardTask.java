/*
 * Timer task that toggles the soft keyboard through the input method service taken from the search
 * field's context.
 */
package com.miverel.mupdf;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class ShowKeyboardTask extends TimerTask {
	final MuPDFActivity activity;

	ShowKeyboardTask(MuPDFActivity activity) {
		this.activity = activity;
	}

	public void run() {
		InputMethodManager imm = (InputMethodManager)activity.mSearchText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// A toggle shows the keyboard if it is hidden and hides it if it is shown.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
