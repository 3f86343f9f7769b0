/*
 * Shows the outcome of a publish request. Only what = 0 is handled, and every message is still
 * passed on to super.handleMessage. arg1 == 1 with a non-null obj counts as success, and obj's
 * text is parsed as JSON to show its "msg" field.
 */
package com.velvinor.webview;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.velvinor.ui.ToastHelper;

import org.json.JSONException;
import org.json.JSONObject;

class PublishResultHandler extends Handler
{
    final BaseWebPage host;

    PublishResultHandler(BaseWebPage host)
    {
        super();
        this.host = host;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch(msg.what)
        {
            case 0:
                if(msg.arg1 == 1 && msg.obj != null)
                {
                    String jsonString = msg.obj.toString();
                    String displayMsg;
                    try
                    {
                        JSONObject jo = new JSONObject(jsonString);
                        displayMsg = jo.getString("msg");
                        ToastHelper.makeText(host.activity, displayMsg, Toast.LENGTH_SHORT).show();
                    }
                    catch (JSONException e)
                    {
                        // If the reply is not JSON or has no msg field, the publish still counts
                        // as a success and a fixed success toast is shown.
                        e.printStackTrace();
                        ToastHelper.makeText(host.activity, "发表成功", Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    // Any arg1 other than 1, or a null obj, is reported as a failure.
                    ToastHelper.makeText(host.activity, "发表失败", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        super.handleMessage(msg);
    }
}
