/*
 * Click handler that calls the static RechargeActivityConfirm.openBindMobile with the quick
 * recharge screen it was built with.
 */
package com.velvinor.recharge;

import android.view.View;

class ConfirmClickListener
    implements android.view.View.OnClickListener
{

    final RechargeActivityQuick quick;

    @Override
    public void onClick(View view)
    {
        RechargeActivityConfirm.openBindMobile(quick);
    }

    ConfirmClickListener(RechargeActivityQuick rechargeactivityquick)
    {
        quick = rechargeactivityquick;
    }
}
