/*
 * Click handler that ends the input screen through finishWithResult with codes 4098 and -1.
 */
package com.velvinor.recharge;

import android.view.View;

class InputPayClickListener implements View.OnClickListener {
    final RechargeActivityInput input;

    InputPayClickListener(RechargeActivityInput input) {
        this.input = input;
    }

    @Override
    public void onClick(View view) {
        this.input.finishWithResult(4098, -1);
    }
}
