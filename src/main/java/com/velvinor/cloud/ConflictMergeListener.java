/*
 * Click handler that finishes the conflict dialog first and then calls onSyncResult on its
 * conflictHandler.
 */
package com.velvinor.cloud;

import android.view.View;

class ConflictMergeListener implements View.OnClickListener {
	final CloudConflictDialog dialog;

	ConflictMergeListener(CloudConflictDialog conflictDialog) {
		this.dialog = conflictDialog;
	}

	@Override
	public void onClick(View view) {
		dialog.finish();
		dialog.conflictHandler.onSyncResult();

	}

}
