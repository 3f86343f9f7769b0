package com.bralenix.sms.iap;

import android.view.View;

class SendSmsClickListener implements View.OnClickListener {
	
	final TypaySdkActivity activity;
	
	SendSmsClickListener(TypaySdkActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		activity.postMessage(activity.handler, "", 5);
	}
}
