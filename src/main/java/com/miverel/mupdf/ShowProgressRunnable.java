package com.miverel.mupdf;

class ShowProgressRunnable implements Runnable {
	final SearchTask task;

	ShowProgressRunnable(SearchTask t) {
		task = t;
	}

	public void run() {
		// Skips show when the dialog is already up.
		if (!task.progressDialog.isProgressShowing()) {
			task.progressDialog.show();
		}
	}
}
