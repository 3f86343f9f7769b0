/*
 * Click listener that searches forward by calling search with 1 as the page step.
 */
package com.miverel.mupdf;

import android.view.View;

class SearchForwardClickListener implements View.OnClickListener {
	final MuPDFActivity activity;

	SearchForwardClickListener(MuPDFActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.search(1);
	}
}
