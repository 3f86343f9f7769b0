package com.miverel.mupdf;

import android.content.Context;

import cn.velvinor.ui.CustomDialog;

/**
 * The dialog offering the PDF library download. Closing it with Back declines the offer like its
 * cancel button, so the waiting listener hears about it.
 */
class DownloadDialog extends CustomDialog {
	final downloadPdfLib owner;

	DownloadDialog(downloadPdfLib owner, Context context, int layoutId, int themeId) {
		super(context, layoutId, themeId);
		this.owner = owner;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (owner.listener != null) {
			owner.listener.result(-1);
		}
	}
}
