/*
 * Click handler that ends the input screen through finishWithResult with codes 4099 and -1.
 */
package com.velvinor.recharge;

import android.view.View;

class InputRetryClickListener implements View.OnClickListener {
    final RechargeActivityInput input;

    InputRetryClickListener(RechargeActivityInput input) {
        this.input = input;
    }

    @Override
    public void onClick(View view) {
        this.input.finishWithResult(4099, -1);
    }
}
