/*
 * Click handler that maps a status fixed at construction to an action. Statuses 0 and -2 retry the
 * pending payment, disabling retryButton only when the retry returns true. Status 2 opens the pay
 * history. Any other value reopens the package options for selectedPackage.
 */
package com.velvinor.recharge;

import android.view.View;

class StatusClickListener
    implements android.view.View.OnClickListener
{

    final RechargeActivityQuick quick;
    final int status;

    @Override
    public void onClick(View view)
    {
        if(status == 0)
        {
            if(quick.retryPendingPayment())
                quick.retryButton.setEnabled(false);
        } else
        if(status == 2)
            quick.openPayHistory();
        else
        if(status == -2)
        {
            if(quick.retryPendingPayment())
                quick.retryButton.setEnabled(false);
        } else
        {
            quick.showPackageOptions(quick.selectedPackage);
        }
    }

    StatusClickListener(RechargeActivityQuick rechargeactivityquick, int i)
    {
        quick = rechargeactivityquick;
        status = i;
    }
}
