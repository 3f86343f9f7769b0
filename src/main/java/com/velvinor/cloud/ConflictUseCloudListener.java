/*
 * Click handler that finishes the conflict dialog first and then calls downloadConflict on its
 * conflictHandler.
 */
package com.velvinor.cloud;

import android.view.View;

class ConflictUseCloudListener implements View.OnClickListener {

	final CloudConflictDialog dialog;
	
	ConflictUseCloudListener(CloudConflictDialog conflictDialog) {
		dialog = conflictDialog;
	}

	@Override
	public void onClick(View view) {
		dialog.finish();
		dialog.conflictHandler.downloadConflict();
	}
}
