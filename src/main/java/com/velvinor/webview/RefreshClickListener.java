/*
 * Click handler that asks ClientToWeb to refresh the current page through refreshPage.
 */
package com.velvinor.webview;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
	final ClientToWeb activity;

	RefreshClickListener(ClientToWeb web) {
		activity = web;
	}

	@Override
	public void onClick(View view) {
		activity.refreshPage();
	}
}
