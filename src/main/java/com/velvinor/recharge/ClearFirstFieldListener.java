/*
 * Click handler that empties the card number field of the input screen.
 */
package com.velvinor.recharge;

import android.view.View;

class ClearFirstFieldListener implements View.OnClickListener {
    final RechargeActivityInput input;

    ClearFirstFieldListener(RechargeActivityInput input) {
        this.input = input;
    }

    @Override
    public void onClick(View view) {
        this.input.cardNumberInput.setText("");
    }
}
