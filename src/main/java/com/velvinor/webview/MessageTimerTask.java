/*
 * Timer task that posts what = 100 to the activity's uiHandler on each run, so the work happens on
 * that handler's thread.
 */
package com.velvinor.webview;

import android.os.Message;

import java.util.TimerTask;

class MessageTimerTask extends TimerTask
{
    final CustomClientToWeb activity;

    MessageTimerTask(CustomClientToWeb activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        Message msg = new Message();
        msg.what = 100;
        activity.uiHandler.sendMessage(msg);
    }
}
