/*
 * Handles request results for the view's UserRequest, which initViews builds with this handler. A
 * message counts only when what is 0, arg1 is 1 and obj is set. Then obj's text is parsed as JSON,
 * an upload_success broadcast with the reload address is sent when one exists, and the "msg" field
 * is toasted. Any parsing or other exception is swallowed, so a bad result shows nothing.
 */
package cn.velvinor.ui.uploadbook;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.velvinor.ui.ToastHelper;

import org.json.JSONObject;

class SuccessMessageHandler extends Handler {
	

	final UploadBookView owner;

	SuccessMessageHandler(UploadBookView bookView) {
		owner = bookView;
	}
	
	@Override
	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case 0:
				if (msg.arg1 == 1) {
					if (msg.obj != null) {

						String result =  msg.obj.toString();
						JSONObject jsonObj;
						String message = null;
						jsonObj = new JSONObject(result);
						message = jsonObj.getString("msg");
						if (!TextUtils.isEmpty(owner.reloadUrl)) {
							Intent uploadIntent = new Intent();
							uploadIntent.setPackage(owner.activity.getPackageName());
							uploadIntent.setAction("android.intent.action.upload_success");
							uploadIntent.putExtra("reload_url", owner.reloadUrl);
							owner.activity.sendBroadcast(uploadIntent);
						}
						ToastHelper.makeText(owner.activity, message, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {

		}
		
	}
}
