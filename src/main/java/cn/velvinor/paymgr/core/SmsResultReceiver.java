/*
 * Reacts to the result code of a broadcast by recording "succ" or "fail" in the activity's
 * retryRule. Both paths cancel the timer and unregister the receiver before going on. RESULT_OK
 * moves to the next rule, while any other code retries the same rule through retrySms.
 */
package cn.velvinor.paymgr.core;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.velvinor.paymgr.util.Logger;

class SmsResultReceiver extends android.content.BroadcastReceiver
{
    final IydpayActivity activity;

    SmsResultReceiver(IydpayActivity activity)
    {
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent)
    {
        int resultCode = getResultCode();
        switch(resultCode)
        {
	        // Only Activity.RESULT_OK counts as success; every other result code takes the retry
	        // path.
	        case Activity.RESULT_OK: 
	            activity.retryRule.defaultResult = "succ";
	            activity.cancelTimer();
	            activity.unregisterSmsReceiver();
	            activity.processNextRule();
	            break;
	        
	        default: 
	            activity.retryRule.defaultResult = "fail";
	            activity.cancelTimer();
	            activity.unregisterSmsReceiver();
	            Logger.logDebug("__dev__", "smsretry : BroadcastReceiver fail");
	            activity.retrySms(activity.retryRule);
	            break;
        }
    }
}
