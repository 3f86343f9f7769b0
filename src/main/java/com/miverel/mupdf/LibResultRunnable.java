package com.miverel.mupdf;

import android.widget.Toast;

import cn.velvinor.ui.ToastHelper;

/**
 * Reports the end of the PDF library download on the UI thread: a toast, then the waiting
 * listener, if any.
 */
class LibResultRunnable implements Runnable {
	final downloadPdfLib owner;
	final int result;

	LibResultRunnable(downloadPdfLib owner, int result) {
		this.owner = owner;
		this.result = result;
	}

	public void run() {
		ToastHelper.makeText(owner.context,
				result == 1 ? R.string.str_pdf_download_succ : R.string.str_pdf_download_fail,
				Toast.LENGTH_SHORT).show();
		if (owner.listener != null) {
			owner.listener.result(result);
		}
	}
}
