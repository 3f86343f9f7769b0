/*
 * Click handler that closes ClientToWeb at once, whatever the web history holds; it hides the
 * keyboard first and sets RESULT_OK only when whereCome is "usercenter", pageType is "account" and
 * isTaskFinished is set.
 */
package com.velvinor.webview;

import android.app.Activity;
import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final ClientToWeb activity;

	CloseClickListener(ClientToWeb web) {
		activity = web;
	}

	@Override
	public void onClick(View view) {
		activity.hideKeyboard();
		if (activity.whereCome != null
				&& activity.pageType != null
				&& activity.whereCome.equals("usercenter")
				&& activity.pageType.equals("account")
				&& activity.isTaskFinished
				&& activity.isTaskFinished) {
			activity.setResult(Activity.RESULT_OK);
		}
		activity.finish();
	}
}
