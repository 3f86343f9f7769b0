/*
 * Shows a short toast for each message whose what is 0, using obj as the text; the upload
 * callbacks send their server "msg" here. Other codes and exceptions are ignored.
 */
package cn.velvinor.ui.uploadbook;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.velvinor.ui.ToastHelper;

class ToastMessageHandler extends Handler {
	final UploadBookView owner;

	ToastMessageHandler(UploadBookView bookView) {
		owner = bookView;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {

			case 0:
				String result = (String) msg.obj;
				ToastHelper.makeText(owner.activity, result, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}
	}
	
}
