/*
 * Listens for the Payeco plugin's pay-end broadcast, judges its upPay.Rsp extra with isPaySuccess,
 * and reports 1 on success or -1 otherwise.
 */
package cn.velvinor.paymgr.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

class PayecoResultReceiver extends BroadcastReceiver {
	final PayecoController owner;

    PayecoResultReceiver(PayecoController owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action =intent.getAction();
        // Other actions are ignored. In both outcomes the receiver is unregistered before
        // dispatching, so one broadcast yields one result.
        if (owner.payendAction.equals(action)) {
            Bundle bundle = intent.getExtras();
            String upPayRsp = bundle.getString("upPay.Rsp");
            if(owner.isPaySuccess(upPayRsp))
            {
            	owner.activity.log("Eco ok");
            	owner.unregisterPayReceiver();
            	owner.activity.dispatchSmsResult(1);
            }else
            {
            	owner.activity.log("Eco fail");
            	owner.unregisterPayReceiver();
            	owner.activity.dispatchSmsResult(-1);
            }
        } 
    }
}
