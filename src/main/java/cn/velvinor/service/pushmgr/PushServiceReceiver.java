/*
 * Logs the broadcast's action and starts PushService, which then polls and, when first created,
 * arms its alarm.
 */
package cn.velvinor.service.pushmgr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 收到广播时记录action并启动PushService
 */
public class PushServiceReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		PushService.writeLog(intent.getAction());
		Intent service = new Intent(context, PushService.class);
		context.startService(service);
	}
}
