package com.bralenix.sms.iap;

import android.view.View;

class CancelPayClickListener implements View.OnClickListener {
	
	final TypaySdkActivity activity;
	
	CancelPayClickListener(TypaySdkActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		if(0 == activity.retryLimit) {
			activity.resultCode = 1010;
		}
		activity.postMessage(activity.handler, "", 6);
	}
}
