/*
 * Click handler that loads lastUrl, the next page URL that pageInfo messages from the page set.
 */
package com.velvinor.webview;

import android.view.View;

class NextPageClickListener implements View.OnClickListener {
	final ClientToWeb activity;

	NextPageClickListener(ClientToWeb web) {
		activity = web;
	}

	@Override
	public void onClick(View view) {
		activity.reloadUrl(activity.lastUrl);
	}
}
