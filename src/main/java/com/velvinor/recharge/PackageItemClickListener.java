package com.velvinor.recharge;

import android.view.View;
import android.widget.AdapterView;

class PackageItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    final RechargeActivityQuick quick;
    final RechargeChannel packages;

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        RechargeActivityQuick.access$1600(quick, packages.products[i].id, null);
    }

    PackageItemClickListener(RechargeActivityQuick rechargeactivityquick, RechargeChannel rechargechannel)
    {
        quick = rechargeactivityquick;
        packages = rechargechannel;
    }
}
