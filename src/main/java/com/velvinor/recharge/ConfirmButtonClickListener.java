/*
 * Click handler that calls registerBindReceiver on the confirm screen and does nothing else
 * itself.
 */
package com.velvinor.recharge;

import android.view.View;

class ConfirmButtonClickListener implements View.OnClickListener {
    final RechargeActivityConfirm confirm;

    ConfirmButtonClickListener(RechargeActivityConfirm confirm) {
        this.confirm = confirm;
    }

    @Override
    public void onClick(View view) {
        this.confirm.registerBindReceiver();
    }
}
