package com.bralenix.sms.iap;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bralenix.sms.tools.DeviceUtils;

class SmsSentReceiver extends BroadcastReceiver {

	final TypaySdkActivity activity;
	
	SmsSentReceiver(TypaySdkActivity activity) {
		this.activity = activity;
	}

	// 根据结果码判断短信是否发送成功
	@Override
	public void onReceive(Context context, Intent intent) {
		int resultCode = getResultCode();
		switch (resultCode) {
			case Activity.RESULT_OK:// 短信发送成功
				DeviceUtils.logVerbose("GCSDK", "短信发送成功");
				activity.dismissWaiting();
				if(activity.orderInfo != null) {
					activity.resultCode = 0;
					activity.orderSn = new String(activity.orderInfo.orderSn);
				}
				activity.postMessage(activity.handler, "", 16);
				break;
			default:
				DeviceUtils.logVerbose("GCSDK", "短信发送失败");
				activity.resultCode = 3;
				activity.postMessage(activity.handler, "", 15);
				break;
		}
	}

}
