/*
 * Click handler that ends the confirm screen through finishWithResult with codes 4099 and -1.
 */
package com.velvinor.recharge;

import android.view.View;

class ConfirmCancelClickListener implements View.OnClickListener {
    final RechargeActivityConfirm confirm;

    ConfirmCancelClickListener(RechargeActivityConfirm confirm) {
        this.confirm = confirm;
    }

    @Override
    public void onClick(View view) {
        this.confirm.finishWithResult(4099, -1);
    }
}
