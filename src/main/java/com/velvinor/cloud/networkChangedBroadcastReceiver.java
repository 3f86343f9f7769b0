/*
 * Starts a background sync on connectivity changes while a user key prefix is set. When the debug
 * flag is on, the broadcast is consumed once and the flag is cleared. Otherwise, only a network
 * type of 2 starts a SyncThread2 with the manager; any other type does nothing.
 */
package com.velvinor.cloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import cn.velvinor.app.ReadingJoyApp;
import com.velvinor.user.UserSettings;

public class networkChangedBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action)&&!"".equals(UserSettings.getUserKeyPrefix())){
			// One-shot skip: the first broadcast after the flag is set only clears it, and later
			// broadcasts proceed.
			if(ReadingJoyApp.debugMode){
				ReadingJoyApp.debugMode=false;
			}else{
				CloudSyncManager2 cloudSyncManager2 = CloudSyncManager2.getInstance();
				int netType=CloudSyncManager.getNetworkType(ReadingJoyApp.iydApp);
				if(netType!=0){
					// 2 is a Wi-Fi connection
					if(netType==2){
						new SyncThread2(this, cloudSyncManager2).start();

					}
				}

			}

		}
	}

}
