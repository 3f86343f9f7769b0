package com.bralenix.sms.iap;

class InitThread extends Thread {
	final TypaySdkActivity activity;

	InitThread(TypaySdkActivity activity) {
		super();
		this.activity = activity;
	}
	
	public void run() {
		activity.initSdk();
	}
}
