/*
 * Cancel button of the download dialog: closes it and reports -1 to the waiting listener, the same
 * result DownloadDialog gives on Back.
 */
package com.miverel.mupdf;

import android.view.View;

import cn.velvinor.ui.CustomDialog;

/**
 * The user declines the PDF library download.
 */
class DownloadCancelClickListener implements View.OnClickListener {
	final downloadPdfLib owner;
	final CustomDialog dialog;

	DownloadCancelClickListener(downloadPdfLib owner, CustomDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.dismiss();
		if (owner.listener != null) {
			owner.listener.result(-1);
		}
	}
}
