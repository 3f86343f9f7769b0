/*
 * Reads the "payResult" boolean extra, where a missing extra counts as false. In both cases it
 * unregisters itself through the activity, then dispatches 1 for success or -1 for failure.
 */
package cn.velvinor.paymgr.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class UnionPayResultReceiver extends BroadcastReceiver
{
    final IydpayActivity activity;

    UnionPayResultReceiver(IydpayActivity activity)
    {
        this.activity = activity;
    }

    public void onReceive(Context context, Intent in)
    {
        boolean bSuccPay = in.getBooleanExtra("payResult", false);
        if(bSuccPay)
        {
            activity.log("UnionPay ok");
            activity.unregisterUnionPayReceiver();
            activity.dispatchSmsResult(1);
        } else
        {
            activity.log("UnionPay fail");
            activity.unregisterUnionPayReceiver();
            activity.dispatchSmsResult(-1);
        }
    }
}
