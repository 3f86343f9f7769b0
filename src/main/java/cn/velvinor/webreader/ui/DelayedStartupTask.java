package cn.velvinor.webreader.ui;

import java.util.TimerTask;

/**
 * Runs on the Timer's thread 30 s after the reader opened: it asks the reader's handler to load
 * the online data (message 1, skipped without network) and checks for an update.
 */
class DelayedStartupTask extends TimerTask {
	final WebReaderActivity activity;

	DelayedStartupTask(WebReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(1);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.checkUpdate();
			}
		});
	}
}
