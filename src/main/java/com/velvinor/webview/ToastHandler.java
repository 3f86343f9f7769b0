/*
 * Shows the String in msg.obj as a short toast for what 0 and 1. For what = 1 it also asks the
 * current bookshelf page, if one exists, to update. Any exception, such as obj not being a String,
 * is caught and ignored.
 */
package com.velvinor.webview;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.velvinor.cloud.sync.BookShelfPage;
import cn.velvinor.ui.ToastHelper;

class ToastHandler extends Handler
{
    final BaseWebPage host;

    ToastHandler(BaseWebPage host)
    {
        super();
        this.host = host;
    }

    @Override
    public void handleMessage(Message msg)
    {
        try
        {
            String message = null;
            switch (msg.what)
            {
                case 0:
                    message = (String) msg.obj;
                    ToastHelper.makeText(host.activity, message, Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    message = (String) msg.obj;
                    ToastHelper.makeText(host.activity, message, Toast.LENGTH_SHORT).show();
                    if(BookShelfPage.currentInstance != null)
                    {
                        BookShelfPage.currentInstance.onUpdate();
                    }
                    break;
                default:
                    break;
            }
        }
        catch(Exception e)
        {

        }
    }
}
