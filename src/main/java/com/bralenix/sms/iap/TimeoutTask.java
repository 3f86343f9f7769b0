package com.bralenix.sms.iap;

import java.util.TimerTask;

class TimeoutTask extends TimerTask {

	final TypaySdkActivity activity;

	TimeoutTask(TypaySdkActivity activity) {
		super();
		this.activity = activity;
	}
	
	public void run() {
		if(activity.requestType == 0) {
			activity.postMessage(activity.handler, "", 1002);
		}else {
			if(activity.orderInfo != null) {
				activity.resultCode = 2;
				activity.orderSn = new String(activity.orderInfo.orderSn);
			}
			activity.postMessage(activity.handler, "", 15);
		}
	}
}
