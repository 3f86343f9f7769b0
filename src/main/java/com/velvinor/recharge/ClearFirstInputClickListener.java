/*
 * Click handler that empties the card number field on the quick recharge screen, which lets
 * FirstInputWatcher hide its button again.
 */
package com.velvinor.recharge;

import android.view.View;

class ClearFirstInputClickListener
    implements android.view.View.OnClickListener
{

    final RechargeActivityQuick quick;

    @Override
    public void onClick(View view)
    {
        quick.cardNumberInput.setText("");
    }

    ClearFirstInputClickListener(RechargeActivityQuick rechargeactivityquick)
    {
        quick = rechargeactivityquick;
    }
}
