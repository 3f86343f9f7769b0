/*
 * Click handler that first stops the activity's downloader and then closes the activity.
 */
package com.velvinor.bookcity;

import android.view.View;

class BookDownLoadClickListener implements View.OnClickListener {
	final BookDownLoad activity;

	BookDownLoadClickListener(BookDownLoad activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.stopDownloader();
		activity.closeActivity();
	}
}
