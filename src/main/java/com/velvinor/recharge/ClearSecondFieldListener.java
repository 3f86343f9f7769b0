/*
 * Click handler that empties the password field of the input screen.
 */
package com.velvinor.recharge;

import android.view.View;

class ClearSecondFieldListener implements View.OnClickListener {
    final RechargeActivityInput input;

    ClearSecondFieldListener(RechargeActivityInput input) {
        this.input = input;
    }

    @Override
    public void onClick(View view) {
        this.input.passwordInput.setText("");
    }
}
