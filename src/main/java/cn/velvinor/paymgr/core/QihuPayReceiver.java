/*
 * Maps the broadcast's pay_state extra to a result for the activity: 100 dispatches 1, 200
 * dispatches 0, and any other value, including a missing key read as 0, dispatches 2.
 */
package cn.velvinor.paymgr.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class QihuPayReceiver extends BroadcastReceiver {
	final IydpayActivity activity;

    QihuPayReceiver(IydpayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int result = intent.getExtras().getInt("pay_state");
        activity.log("qihupay result:" + result);
        if (result == 100) {
            activity.dispatchSmsResult(1);
        } else if (result == 200) {
        	activity.dispatchSmsResult(0);
        } else {
        	activity.dispatchSmsResult(2);
        }
    }
}
