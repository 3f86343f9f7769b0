/*
 * Runnable that puts up a fresh download-mode loading dialog for the owner, first dismissing one
 * already showing, and passes in a DialogDismissListener that cancels the download when the dialog
 * closes.
 */
package cn.velvinor.index;

import cn.velvinor.ui.LoadingDialog;
import cn.velvinor.ui.LoadingDialogMode;

class DialogShowTask implements Runnable {

	final BookLoader owner;
	
	DialogShowTask(BookLoader booklaoder) {
		this.owner = booklaoder;
	}

	@Override
	public void run() {
		if (this.owner.progressDialog != null && this.owner.progressDialog.isShowing()) {
			this.owner.progressDialog.dismiss();
		}
		this.owner.progressDialog = LoadingDialog.createDialogWithMode(this.owner.context, this.owner.context.getString(R.string.downloading_file), new DialogDismissListener(this), LoadingDialogMode.DOWNLOAD_FILE_FLAG);
	}
}
