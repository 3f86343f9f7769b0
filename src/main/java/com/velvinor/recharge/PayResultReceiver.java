/*
 * Broadcast receiver that, for any broadcast it gets, sets result code 100 on the confirm screen
 * with the received intent and then finishes that screen.
 */
package com.velvinor.recharge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PayResultReceiver extends BroadcastReceiver {
    final RechargeActivityConfirm confirm;

    PayResultReceiver(RechargeActivityConfirm confirm) {
        this.confirm = confirm;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.confirm.setResult(100, intent);
        this.confirm.finish();
    }
}
