/*
 * Broadcast receiver whose only work on each broadcast is writing a fixed marker line to the log;
 * an exception from logging is swallowed so it does not propagate out of onReceive.
 */
package cn.velvinor.webreader.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.velvinor.webreader.reader.Logger;

class TimeTickReceiver extends BroadcastReceiver {
	final WebReaderActivity activity;

	TimeTickReceiver(WebReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context c, Intent i) {
		try {
			Logger.log("time----------------------");
		} catch (Exception e) {

		}
	}
}
