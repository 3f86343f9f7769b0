/*
 * Handles the OK button of a password dialog by checking the typed text against the document core.
 * On success it builds the UI, and otherwise it asks again, passing the saved state along either
 * way.
 */
package com.miverel.mupdf;

import android.content.DialogInterface;
import android.os.Bundle;

class PasswordOkClickListener implements DialogInterface.OnClickListener {
	final MuPDFActivity activity;
	/**
	 * The saved instance state is kept so it can reach createUI or the next requestPassword call.
	 */
	final Bundle savedState;

	PasswordOkClickListener(MuPDFActivity activity, Bundle savedInstanceState) {
		this.activity = activity;
		savedState = savedInstanceState;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (!MuPDFActivity.core.authenticatePassword(activity.mPasswordView.getText().toString()))
			activity.requestPassword(savedState);
		else
			activity.createUI(savedState);
	}
}
