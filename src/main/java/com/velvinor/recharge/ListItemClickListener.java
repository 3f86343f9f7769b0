/*
 * Passes the PaymentGroup at the tapped list position to routeSelection on the main recharge
 * screen; any other item type fails the cast.
 */
package com.velvinor.recharge;

import android.view.View;
import android.widget.AdapterView;

class ListItemClickListener implements AdapterView.OnItemClickListener {
    final RechargeActivity activity;

    ListItemClickListener(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        PaymentGroup group = (PaymentGroup) this.activity.listView.getItemAtPosition(position);
        this.activity.routeSelection(group);
    }
}
