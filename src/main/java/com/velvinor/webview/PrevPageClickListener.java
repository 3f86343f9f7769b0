/*
 * Click handler that loads redirectUrl, the previous page URL taken from the page's pageInfo
 * message.
 */
package com.velvinor.webview;

import android.view.View;

class PrevPageClickListener implements View.OnClickListener {
	final ClientToWeb activity;

	PrevPageClickListener(ClientToWeb web) {
		activity = web;
	}

	@Override
	public void onClick(View view) {
		activity.reloadUrl(activity.redirectUrl);
	}
}
