/*
 * Click handler that calls submitCard on the quick recharge screen it was built with.
 */
package com.velvinor.recharge;

import android.view.View;

class SubmitClickListener
    implements android.view.View.OnClickListener
{

    final RechargeActivityQuick quick;

    @Override
    public void onClick(View view)
    {
        quick.submitCard();
    }

    SubmitClickListener(RechargeActivityQuick rechargeactivityquick)
    {
        quick = rechargeactivityquick;
    }
}
