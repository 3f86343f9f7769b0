/*
 * Click listener that dismisses the CustomDialog handed to its constructor whenever the view it is
 * attached to is clicked.
 */
package cn.velvinor.webreader.ui;

import android.view.View;

import cn.velvinor.ui.CustomDialog;

class DismissClickListener implements View.OnClickListener {
	final WebReaderActivity activity;
	final CustomDialog dialog;

	DismissClickListener(WebReaderActivity activity, CustomDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
