package com.miverel.mupdf;

/**
 * Hears how the PDF library download offered by PDFforExternalActivity ended: with the library in
 * place the file opens; declined or failed, the empty screen closes.
 */
class LibDownloadListener implements downloadPdfLib.downloadListener {
	final PDFforExternalActivity activity;

	LibDownloadListener(PDFforExternalActivity activity) {
		this.activity = activity;
	}

	/**
	 * ret is 1 once the library is installed, 0 when the download failed and -1 when the user
	 * declined it.
	 */
	public void result(int ret) {
		if (ret == 1) {
			activity.openPDFFile();
		} else {
			activity.finish();
		}
	}
}
