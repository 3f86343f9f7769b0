/*
 * Click handler that closes ClientToWeb1 without touching web history or setting a result.
 */
package com.velvinor.webview;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	final ClientToWeb1 activity;

	FinishClickListener(ClientToWeb1 web) {
		activity = web;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
