/*
 * Click handler that ends the confirm screen through finishWithResult with codes 4098 and -1.
 */
package com.velvinor.recharge;

import android.view.View;

class ConfirmSubmitClickListener implements View.OnClickListener {
    final RechargeActivityConfirm confirm;

    ConfirmSubmitClickListener(RechargeActivityConfirm confirm) {
        this.confirm = confirm;
    }

    @Override
    public void onClick(View view) {
        this.confirm.finishWithResult(4098, -1);
    }
}
