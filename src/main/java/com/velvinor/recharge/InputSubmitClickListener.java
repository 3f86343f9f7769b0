/*
 * Click handler that passes a tap on the submit button to the input screen's submitRecharge.
 */
package com.velvinor.recharge;

import android.view.View;

class InputSubmitClickListener implements View.OnClickListener {
    final RechargeActivityInput input;

    InputSubmitClickListener(RechargeActivityInput input) {
        this.input = input;
    }

    @Override
    public void onClick(View view) {
        this.input.submitRecharge();
    }
}
