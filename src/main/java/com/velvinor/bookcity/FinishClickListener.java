/*
 * Click handler that finishes the BookDownLoad activity passed in, with no other step.
 */
package com.velvinor.bookcity;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {

	private final BookDownLoad downloader;

	FinishClickListener(BookDownLoad reader) {
		this.downloader = reader;
	}

	@Override
	public void onClick(View view) {
		downloader.finish();
	}
}
