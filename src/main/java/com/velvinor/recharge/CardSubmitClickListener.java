/*
 * Click handler that ends the cards screen through finishWithResult with codes 4098 and -1.
 */
package com.velvinor.recharge;

import android.view.View;

class CardSubmitClickListener implements View.OnClickListener {
    final RechargeActivityCards cards;

    CardSubmitClickListener(RechargeActivityCards cards) {
        this.cards = cards;
    }

    @Override
    public void onClick(View view) {
        this.cards.finishWithResult(4098, -1);
    }
}
