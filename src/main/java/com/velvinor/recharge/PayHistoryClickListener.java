/*
 * Click handler on the main recharge activity that starts ClientToWeb with an explicit intent
 * whose type extra is payHistory.
 */
package com.velvinor.recharge;

import android.content.Intent;
import android.view.View;

import com.velvinor.webview.ClientToWeb;

class PayHistoryClickListener
    implements android.view.View.OnClickListener
{

    final RechargeActivity activity;

    @Override
    public void onClick(View view)
    {
        Intent intent = new Intent();
        intent.putExtra("type", "payHistory");
        intent.setClass(activity, ClientToWeb.class);
        intent.setFlags(0x4000000);
        activity.startActivity(intent);
    }

    PayHistoryClickListener(RechargeActivity rechargeactivity)
    {
        activity = rechargeactivity;
    }
}
