/*
 * Click handler that ends the main recharge screen through finishWithResult with codes 4098 and
 * -1.
 */
package com.velvinor.recharge;

import android.view.View;

class PayClickListener implements View.OnClickListener {
    final RechargeActivity activity;

    PayClickListener(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finishWithResult(4098, -1);
    }
}
