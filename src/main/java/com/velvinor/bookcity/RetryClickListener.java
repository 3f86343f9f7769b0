/*
 * Retry handler: stops the current downloader first, then calls startDownload so a fresh attempt
 * begins.
 */
package com.velvinor.bookcity;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {

	private final BookDownLoad downloader;

	RetryClickListener(BookDownLoad reader) {
		this.downloader = reader;
	}

	@Override
	public void onClick(View view) {
		downloader.stopDownloader();

		downloader.startDownload();
	}
}
