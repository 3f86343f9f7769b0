/*
 * Calls finishWithResult(true) on the given downloadDialog whenever the view it is attached to is
 * clicked.
 */
package com.velvinor.bookcity;

import android.view.View;

class DownloadDialogClickListener implements View.OnClickListener {

	final downloadDialog dialog;

	DownloadDialogClickListener(downloadDialog downloadDialog) {
		dialog = downloadDialog;
	}

	@Override
	public void onClick(View v) {
		dialog.finishWithResult(true);
	}

}
