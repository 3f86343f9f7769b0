package com.bralenix.sms.iap;

import android.view.View;

import com.bralenix.sms.tools.DeviceUtils;

class AgreeClickListener implements View.OnClickListener {
	final TypaySdkActivity activity;
	
	AgreeClickListener(TypaySdkActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		DeviceUtils.logVerbose("GCSDK", "sure:" + activity.ready);
		if(activity.ready) {
			activity.ready = false;
			activity.postMessage(activity.handler, "", 5);
		}
	}
}
