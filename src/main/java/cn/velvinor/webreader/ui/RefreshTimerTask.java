/*
 * Timer task whose every run asks the activity to release its wake lock, on the Timer's background
 * thread rather than the UI thread.
 */
package cn.velvinor.webreader.ui;

import java.util.TimerTask;

class RefreshTimerTask extends TimerTask {
	final WebReaderActivity activity;

	RefreshTimerTask(WebReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.releaseWakeLock();
	}
}
