/*
 * Handles the close click of a BookDownLoad screen. The click is ignored while currentState is 3
 * or 4; otherwise it broadcasts a list update, then finishes the activity.
 */
package com.velvinor.bookcity;

import android.view.View;

class DownloadClickListener implements View.OnClickListener {
	final BookDownLoad downloadActivity;

	DownloadClickListener(BookDownLoad activity) {
		this.downloadActivity = activity;
	}

	@Override
	public void onClick(View source) {
		if ((3 == this.downloadActivity.currentState)
				|| (4 == this.downloadActivity.currentState))
			return;
		this.downloadActivity.sendUpdateListBroadcast();
		this.downloadActivity.finish();
	}
}
