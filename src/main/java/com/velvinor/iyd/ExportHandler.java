/*
 * Handles replies to ExportActivity's export request. Every message first closes the progress
 * dialog and shows the message for the code in arg2. For what 22 with a successful body, the JSON
 * field msg is shown as a toast.
 */
package com.velvinor.iyd;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.json.JSONObject;

import cn.velvinor.ui.ToastHelper;
import com.miverel.sunshinereader.logo.BookPaths;

class ExportHandler extends Handler {
    final ExportActivity activity;

    ExportHandler(ExportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            activity.progressDialog.dismiss();
            BookPaths.showMessage(msg.arg2, activity);
            switch (msg.what) {
                // 发送邮件
                case 22:
                    try {
                        // A failure or a missing body returns with only the arg2 message shown. A
                        // body without a msg field throws, and the exception is only logged.
                        if (msg.arg1 == 1 && msg.obj!=null) {
                        	String jsonStr = msg.obj.toString();
                    		JSONObject obj = new JSONObject(jsonStr);
                    		String result = obj.getString("msg");
                    		ToastHelper.makeText(activity, result, Toast.LENGTH_SHORT).show();
                        } else {
                            return;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
