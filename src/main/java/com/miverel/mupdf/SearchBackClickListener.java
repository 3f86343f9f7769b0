/*
 * Click listener that searches backward by calling search with -1 as the page step.
 */
package com.miverel.mupdf;

import android.view.View;

class SearchBackClickListener implements View.OnClickListener {
	final MuPDFActivity activity;

	SearchBackClickListener(MuPDFActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.search(-1);
	}
}
