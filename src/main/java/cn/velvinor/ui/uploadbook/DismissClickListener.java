package cn.velvinor.ui.uploadbook;

import android.view.View;

import cn.velvinor.ui.PromptDialog;

/**
 * Cancel action of the download prompt: it closes the prompt and downloads nothing.
 */
class DismissClickListener implements View.OnClickListener {

	final UploadBookView view;
	final PromptDialog dialog;

	DismissClickListener(UploadBookView bookView, PromptDialog promptDialog) {
		view = bookView;
		dialog = promptDialog;
	}

	@Override
	public void onClick(View view1) {
		dialog.dismiss();
	}
}
