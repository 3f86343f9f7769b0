/*
 * Turns a tap on the cards list into a call to openConfirm with the PaymentChannel at that
 * position; the cast fails unless the adapter holds PaymentChannel items.
 */
package com.velvinor.recharge;

import android.view.View;
import android.widget.AdapterView;

class CardItemClickListener implements AdapterView.OnItemClickListener {
    final RechargeActivityCards cards;

    CardItemClickListener(RechargeActivityCards cards) {
        this.cards = cards;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        PaymentChannel channel = (PaymentChannel) this.cards.listView.getItemAtPosition(position);
        this.cards.openConfirm(channel);
    }
}
