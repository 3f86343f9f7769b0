/*
 * Item click handler for a channel's product list: the clicked position indexes the channel's
 * products array, and that product's id goes to submitPayment with a null second argument.
 */
package com.velvinor.recharge;

import android.view.View;
import android.widget.AdapterView;

class PackageItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    final RechargeActivityQuick quick;
    final PaymentChannel packages;

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        quick.submitPayment(packages.products[i].id, null);
    }

    PackageItemClickListener(RechargeActivityQuick rechargeactivityquick, PaymentChannel rechargechannel)
    {
        quick = rechargeactivityquick;
        packages = rechargechannel;
    }
}
