/*
 * Starts a forward search when the Enter key goes down in the search field.
 */
package com.miverel.mupdf;

import android.view.KeyEvent;
import android.view.View;

class SearchKeyListener implements View.OnKeyListener {
	final MuPDFActivity activity;

	SearchKeyListener(MuPDFActivity activity) {
		this.activity = activity;
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
			activity.search(1);
		}
		// Returning false leaves the key unconsumed, so other handling still sees it.
		return false;
	}
}
