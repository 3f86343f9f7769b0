/*
 * Carries one percentage from a download callback to the UI thread and writes it into the adapter
 * cell at the callback's grid position.
 */
package com.velvinor.user;

class DownloadProgressRunnable implements Runnable {

	final ThemeDownloadCallback callback;
	final int progress;
	
	DownloadProgressRunnable(ThemeDownloadCallback callback,int progress) {
		this.callback = callback;
		this.progress = progress;
	}
	
	@Override
	public void run() {
		callback.itemListener.skin.themeAdapter.setDownloadProgress(callback.position, progress);
	}

}
