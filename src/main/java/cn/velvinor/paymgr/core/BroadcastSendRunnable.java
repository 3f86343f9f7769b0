/*
 * Sends a prepared Intent as a broadcast from the payment activity, wherever this Runnable is run.
 */
package cn.velvinor.paymgr.core;

import android.content.Intent;

class BroadcastSendRunnable implements Runnable {
	final IydpayActivity activity;

    private final Intent intent;

    BroadcastSendRunnable(IydpayActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void run() {
    	activity.sendBroadcast(intent);
    }
}
