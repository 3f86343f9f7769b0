/*
 * Click handler fixed to a status at construction. Status 2 retries the pending payment and
 * disables retryButton only when the retry returns true. Status -2 calls confirmPayment, and any
 * other status does nothing.
 */
package com.velvinor.recharge;

import android.view.View;

class StatusActionClickListener
    implements android.view.View.OnClickListener
{

    final RechargeActivityQuick quick;
    final int status;

    @Override
    public void onClick(View view)
    {
        if(status == 2)
        {
            if(quick.retryPendingPayment())
                quick.retryButton.setEnabled(false);
        } else
        if(status == -2)
            quick.confirmPayment();
    }

    StatusActionClickListener(RechargeActivityQuick rechargeactivityquick, int i)
    {
        quick = rechargeactivityquick;
        status = i;
    }
}
