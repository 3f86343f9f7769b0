/*
 * Handles the codes that DownloadStateListener and DelayedMessageTask send, turning them into
 * loading-dialog text on ClientToWeb. Code 1 shows success, starts the progress timer and
 * refreshes; -1 shows a network error and starts the timer; 2 shows progress; 100 clears the
 * dialog. Any other code is ignored.
 */
package com.velvinor.webview;

import android.os.Handler;
import android.os.Message;

class WebMessageHandler extends Handler {
	final ClientToWeb activity;

	WebMessageHandler(ClientToWeb web) {
		// The no-argument Handler constructor ties it to the looper of the thread that creates it.
		super();
		activity = web;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			try {
				activity.showLoadingDialog(activity.getResources().getString(R.string.str_common_uploadingsuc));
				activity.startProgressTimer();
				activity.refreshPage();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case -1:
			try {
				activity.showLoadingDialog(activity.getResources().getString(R.string.str_neterror));
				activity.startProgressTimer();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 2:
			if (msg.arg1 == 100) {
				activity.showLoadingDialog(activity.getResources().getString(R.string.str_usercenter_uploading));
			} else {
				// Example: arg1 = 42 shows the str_usercenter_uploadinglater text followed by 42%;
				// at 100 the plain uploading text is used instead.
				activity.showLoadingDialog(activity.getResources().getString(R.string.str_usercenter_uploadinglater) + msg.arg1 + "%");
			}
			break;
		case 100:
			activity.showLoadingDialog(null);
			break;
		}
	}
}
