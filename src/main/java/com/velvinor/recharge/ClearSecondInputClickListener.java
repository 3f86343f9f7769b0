/*
 * Click handler that empties the card password field on the quick recharge screen, which lets
 * SecondInputWatcher hide the history button again.
 */
package com.velvinor.recharge;

import android.view.View;

class ClearSecondInputClickListener
    implements android.view.View.OnClickListener
{

    final RechargeActivityQuick quick;

    @Override
    public void onClick(View view)
    {
        quick.cardPassInput.setText("");
    }

    ClearSecondInputClickListener(RechargeActivityQuick rechargeactivityquick)
    {
        quick = rechargeactivityquick;
    }
}
