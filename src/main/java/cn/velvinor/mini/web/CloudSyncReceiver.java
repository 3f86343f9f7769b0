/*
 * Broadcast receiver that, when it gets the cloud-sync refresh action (matched ignoring case),
 * asks the owning index page to push its recently read books to the web view.
 */
package cn.velvinor.mini.web;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CloudSyncReceiver extends BroadcastReceiver {
    final MiniIndexPage owner;
    CloudSyncReceiver(MiniIndexPage t){
        owner=t;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();
        if (intentAction.equalsIgnoreCase("com.readingjoy.refresh_cloudSyn_data")) {
            owner.pushBooksToWeb();
        }
    }
}
