/*
 * Click handler bound at construction to one fixed position; a click calls showPackageOptions with
 * that position, so each option button needs its own instance.
 */
package com.velvinor.recharge;

import android.view.View;

class QuickOptionClickListener
    implements android.view.View.OnClickListener
{

    final RechargeActivityQuick quick;
    final int position;

    @Override
    public void onClick(View view)
    {
        quick.showPackageOptions(position);
    }

    QuickOptionClickListener(RechargeActivityQuick rechargeactivityquick, int i)
    {
        quick = rechargeactivityquick;
        position = i;
    }
}
