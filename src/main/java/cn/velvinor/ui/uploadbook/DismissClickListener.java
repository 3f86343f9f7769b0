/*
 * Cancel-button handler for the download prompt; it only closes the dialog, so no download starts.
 */
package cn.velvinor.ui.uploadbook;

import android.view.View;

import cn.velvinor.ui.CustomDialog;

class DismissClickListener implements View.OnClickListener {

	final UploadBookView view;
	final CustomDialog dialog;

	DismissClickListener(UploadBookView bookView, CustomDialog promptDialog) {
		view = bookView;
		dialog = promptDialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
