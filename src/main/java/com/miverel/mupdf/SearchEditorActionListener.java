/*
 * Starts a forward search when the keyboard's Done action is used in the search field.
 */
package com.miverel.mupdf;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
	final MuPDFActivity activity;

	SearchEditorActionListener(MuPDFActivity activity) {
		this.activity = activity;
	}

	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE)
			activity.search(1);
		// Returning false lets the editor's default handling of the action run as well.
		return false;
	}
}
