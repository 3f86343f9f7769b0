/*
 * Shows toasts on the screen's activity for two message kinds. A what of 1000009 carries plain
 * text from showToast, and a what of 0 carries a publish result. Any other what is ignored, and
 * every message is then passed to the base Handler.
 */
package com.velvinor.webview;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.velvinor.ui.ToastHelper;

import org.json.JSONException;
import org.json.JSONObject;

class MessageHandler extends Handler {

	final WebViewScreen screen;

	MessageHandler(WebViewScreen screen) {
		this.screen = screen;
	}

	public void handleMessage(Message msg) {
		String text;
		switch (msg.what) {
		default:
			break;
		case 1000009:
			text = (String) msg.obj;
			if (!TextUtils.isEmpty(text))
				ToastHelper.makeText(this.screen.activity, text, Toast.LENGTH_SHORT).show();
			break;
		case 0:
			try {
				// A result is usable only when arg1 is 1 and obj is set; its JSON msg field
				// becomes the toast. An obj that isn't JSON or lacks msg falls to the catch, which
				// shows a fixed text.
				if ((msg.arg1 == 1) && (msg.obj != null)) {

					String resultMsg = new JSONObject(msg.obj.toString())
							.getString("msg");
					ToastHelper.makeText(this.screen.activity, resultMsg, Toast.LENGTH_SHORT).show();
				} else {
					ToastHelper.makeText(this.screen.activity, "发表失败", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastHelper.makeText(this.screen.activity, "发表成功", Toast.LENGTH_SHORT).show();
			}
		}
		super.handleMessage(msg);
	}
}
