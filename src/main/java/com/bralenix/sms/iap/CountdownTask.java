package com.bralenix.sms.iap;

import java.util.TimerTask;

class CountdownTask extends TimerTask {

	final TypaySdkActivity activity;

	CountdownTask(TypaySdkActivity activity) {
		super();
		this.activity = activity;
	}
	
	public void run() {
		if(activity.countdownSeconds > 0) {
			activity.countdownSeconds --;
			if(0 == activity.countdownSeconds) {
				activity.postMessage(activity.handler, "", 10);
				return;
			}
			activity.postMessage(activity.handler, "", 9);
		}
	}
}
