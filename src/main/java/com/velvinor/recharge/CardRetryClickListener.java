/*
 * Click handler that ends the cards screen through finishWithResult with codes 4099 and -1.
 */
package com.velvinor.recharge;

import android.view.View;

class CardRetryClickListener implements View.OnClickListener {
    final RechargeActivityCards cards;

    CardRetryClickListener(RechargeActivityCards cards) {
        this.cards = cards;
    }

    @Override
    public void onClick(View view) {
        this.cards.finishWithResult(4099, -1);
    }
}
