/*
 * Timer task that sends a message with what = 100 to the activity's messageHandler, moving the
 * work off the timer thread onto the handler's thread.
 */
package com.velvinor.webview;

import android.os.Message;

import java.util.TimerTask;

class DelayedMessageTask extends TimerTask {
	final ClientToWeb activity;

	DelayedMessageTask(ClientToWeb web) {
		super();
		activity = web;
	}

	@Override
	public void run() {
		Message message = new Message();
		message.what = 100;
		activity.messageHandler.sendMessage(message);
	}
}
