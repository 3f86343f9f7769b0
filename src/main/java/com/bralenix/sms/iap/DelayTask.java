package com.bralenix.sms.iap;

import java.util.TimerTask;

class DelayTask extends TimerTask {

	final TypaySdkActivity activity;

	DelayTask(TypaySdkActivity activity) {
		super();
		this.activity = activity;
	}
	
	public void run() {
		activity.postMessage(activity.handler, "", 3);
	}
}
