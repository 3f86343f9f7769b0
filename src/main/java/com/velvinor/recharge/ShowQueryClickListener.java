/*
 * Click handler that reveals the quick screen's hint text, then reopens the options for
 * selectedPackage if resultShown is true and otherwise calls finishRecharge.
 */
package com.velvinor.recharge;

import android.view.View;

class ShowQueryClickListener
    implements android.view.View.OnClickListener
{

    final RechargeActivityQuick quick;

    @Override
    public void onClick(View view)
    {
        quick.hintText.setVisibility(View.VISIBLE);
        if(quick.resultShown)
            quick.showPackageOptions(quick.selectedPackage);
        else
            quick.finishRecharge();
    }

    ShowQueryClickListener(RechargeActivityQuick rechargeactivityquick)
    {
        quick = rechargeactivityquick;
    }
}
