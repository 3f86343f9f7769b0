package com.miverel.mupdf;

import android.view.View;
import android.widget.Toast;

import cn.velvinor.ui.CustomDialog;
import cn.velvinor.ui.ToastHelper;

/**
 * The user accepts the PDF library download: it runs in the background while the downloading
 * flag is up.
 */
class DownloadConfirmClickListener implements View.OnClickListener {
	final downloadPdfLib owner;
	final CustomDialog dialog;

	DownloadConfirmClickListener(downloadPdfLib owner, CustomDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.dismiss();
		owner.setPdfDownloadingFlag(true);
		ToastHelper.makeText(owner.context, R.string.str_pdf_downloading, Toast.LENGTH_SHORT).show();
		new LibDownloadThread(owner).start();
	}
}
