/*
 * Shows a short toast for each what-0 message whose obj is the text, as posted by download and
 * bridge code. Other codes are ignored, and any exception, such as a non-String obj, is swallowed.
 */
package com.velvinor.webview;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.velvinor.ui.ToastHelper;

class ToastHandler2 extends Handler {
	final WebViewScreen screen;

	ToastHandler2(WebViewScreen screen) {
		this.screen = screen;
	}

	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case 0:
				String msgText = (String) msg.obj;
				ToastHelper.makeText(this.screen.activity, msgText,
						Toast.LENGTH_SHORT).show();
				break;
			}
		} catch (Exception e) {
			return;
		}
	}
}
