package com.miverel.mupdf;

import android.os.AsyncTask;

class ShowProgressRunnable implements Runnable {
	final SearchTask task;

	ShowProgressRunnable(SearchTask t) {
		task = t;
	}

	public void run() {
		// Skips show when the dialog is already up or the search has already ended.
		if (task.getStatus() != AsyncTask.Status.FINISHED && !task.progressDialog.isProgressShowing()) {
			task.progressDialog.show();
		}
	}
}
