/*
 * Click handler for a back control on ClientToWeb: it steps back through web history while
 * possible, otherwise hides the keyboard and closes the activity, setting RESULT_OK only for a
 * finished user-center account task.
 */
package com.velvinor.webview;

import android.app.Activity;
import android.view.View;

class BackClickListener implements View.OnClickListener {
	final ClientToWeb activity;

	BackClickListener(ClientToWeb web) {
		activity = web;
	}

	@Override
	public void onClick(View view) {
		if (activity.webView.canGoBack()) {
			activity.webView.goBack();
		} else {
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
}
