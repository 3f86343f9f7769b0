/*
 * Dialog button listener that ends the activity with finish and ignores which button was pressed,
 * exactly like FinishOnClickListener.
 */
package com.miverel.mupdf;

import android.content.DialogInterface;

class FinishOnDismissClickListener implements DialogInterface.OnClickListener {
	final MuPDFActivity activity;

	FinishOnDismissClickListener(MuPDFActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
