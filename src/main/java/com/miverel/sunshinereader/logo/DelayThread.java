package com.miverel.sunshinereader.logo;

/**
 * Waits the given number of milliseconds off the UI thread, then lets the splash screen enter the
 * home screen on the UI thread. enterHome itself makes sure that happens only once.
 */
class DelayThread extends Thread {
	final logo activity;
	final long delay;

	DelayThread(logo activity, long delay) {
		this.activity = activity;
		this.delay = delay;
	}

	@Override
	public void run() {
		try {
			sleep(delay);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		activity.runOnUiThread(new EnterHomeRunnable(activity));
	}
}
