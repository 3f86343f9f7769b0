/*
 * Stops the running search through the activity's killSearch when the dialog it is attached to is
 * cancelled.
 */
package com.miverel.mupdf;

import android.content.DialogInterface;

class KillSearchCancelListener implements DialogInterface.OnCancelListener {
	final MuPDFActivity activity;

	KillSearchCancelListener(MuPDFActivity activity) {
		this.activity = activity;
	}

	public void onCancel(DialogInterface dialog) {
		activity.killSearch();
	}
}
