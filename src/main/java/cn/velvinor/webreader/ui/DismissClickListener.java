package cn.velvinor.webreader.ui;

import android.view.View;

import cn.velvinor.ui.PromptDialog;

/**
 * Only closes the dialog it was built with.
 */
class DismissClickListener implements View.OnClickListener {
	final WebReaderActivity activity;
	final PromptDialog dialog;

	DismissClickListener(WebReaderActivity activity, PromptDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
