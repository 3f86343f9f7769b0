/*
 * Broadcast receiver that, for each broadcast it receives, asks the quick screen to request the
 * order again with its stored extraParams and true.
 */
package com.velvinor.recharge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ReloadReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        quick.requestOrder(quick.extraParams, true);
    }

    final RechargeActivityQuick quick;

    ReloadReceiver(RechargeActivityQuick rechargeactivityquick)
    {
        super();
        quick = rechargeactivityquick;
    }
}
