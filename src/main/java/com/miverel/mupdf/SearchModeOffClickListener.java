/*
 * Click listener that leaves search mode through the activity's searchModeOff.
 */
package com.miverel.mupdf;

import android.view.View;

class SearchModeOffClickListener implements View.OnClickListener {
	final MuPDFActivity activity;

	SearchModeOffClickListener(MuPDFActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.searchModeOff();
	}
}
