/*
 * Click handler that finishes the conflict dialog first and then calls uploadConflict on the
 * dialog's conflictHandler.
 */
package com.velvinor.cloud;

import android.view.View;

class ConflictKeepLocalListener implements View.OnClickListener {
	final CloudConflictDialog dialog;

	ConflictKeepLocalListener(CloudConflictDialog conflictdialog) {
		this.dialog = conflictdialog;
	}

	@Override
	public void onClick(View view) {
		dialog.finish();
		dialog.conflictHandler.uploadConflict();
	}
}
