/*
 * Dismiss handler for the download dialog that cancels any pending download through the owner's
 * manager and then drops the owner's dialog reference.
 */
package cn.velvinor.index;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {

	final DialogShowTask task;
	
	DialogDismissListener(DialogShowTask dialogtask) {
		this.task = dialogtask;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (this.task.owner.downloadManager != null && this.task.owner.downloadId != null) {
			this.task.owner.downloadManager.removeTask(this.task.owner.downloadId);
		}
		// With the reference cleared, ProgressHandler's show, dismiss and progress cases find no
		// dialog and do nothing.
		this.task.owner.progressDialog = null;
	}
}
