package com.miverel.sunshinereader.logo;

/**
 * Posted to the UI thread by DelayThread.
 */
class EnterHomeRunnable implements Runnable {
	final logo activity;

	EnterHomeRunnable(logo activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.enterHome();
	}
}
