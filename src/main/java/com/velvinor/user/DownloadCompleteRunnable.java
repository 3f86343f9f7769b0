/*
 * Marks the downloaded theme's grid cell as finished by setting its progress to 100. It is posted
 * to the UI thread.
 */
package com.velvinor.user;

class DownloadCompleteRunnable implements Runnable {
	
	final ThemeDownloadCallback callback;
	
	DownloadCompleteRunnable(ThemeDownloadCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		callback.itemListener.skin.themeAdapter.setDownloadProgress(callback.position, 100);
		
	}

}
