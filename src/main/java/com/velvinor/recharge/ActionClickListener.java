/*
 * Button click handler that tells the quick recharge screen to load its recharge options through
 * loadRechargeOptions.
 */
package com.velvinor.recharge;

import android.view.View;

class ActionClickListener
    implements android.view.View.OnClickListener
{

    final RechargeActivityQuick quick;

    @Override
    public void onClick(View view)
    {
        quick.loadRechargeOptions();
    }

    ActionClickListener(RechargeActivityQuick rechargeactivityquick)
    {
        quick = rechargeactivityquick;
    }
}
