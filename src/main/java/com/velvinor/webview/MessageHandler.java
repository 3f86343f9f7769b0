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

	MessageHandler(WebViewScreen paramPage2) {
		this.screen = paramPage2;
	}

	public void handleMessage(Message paramMessage) {
		String str2;
		switch (paramMessage.what) {
		default:
			break;
		case 1000009:
			str2 = (String) paramMessage.obj;
			if (!TextUtils.isEmpty(str2))
				ToastHelper.makeText(this.screen.activity, str2, Toast.LENGTH_SHORT).show();
			break;
		case 0:
			try {
				if ((paramMessage.arg1 == 1) && (paramMessage.obj != null)) {

					String str1 = new JSONObject(paramMessage.obj.toString())
							.getString("msg");
					ToastHelper.makeText(this.screen.activity, str1, Toast.LENGTH_SHORT).show();
				} else {
					ToastHelper.makeText(this.screen.activity, "发表失败", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastHelper.makeText(this.screen.activity, "发表成功", Toast.LENGTH_SHORT).show();
			}
		}
		super.handleMessage(paramMessage);
	}
}
