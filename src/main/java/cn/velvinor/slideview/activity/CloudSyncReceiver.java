/*
 * Receives the cloud synchronization broadcast that the home activity registers for, and answers
 * it by starting an immediate sync through that activity.
 */
package cn.velvinor.slideview.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CloudSyncReceiver extends BroadcastReceiver {
	final HomeActivity activity;

	CloudSyncReceiver(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equalsIgnoreCase("com.readingjoy.cloud_synchronization")) {
			activity.setSyncing(true);
		}
	}
}
