/*
 * On click, closes with finishWithResult(4099, -1) when checkResult accepts the type. Otherwise,
 * with a live recharge activity and a known payment id, it disables the primary button and retries
 * that payment.
 */
package com.velvinor.recharge;

import android.view.View;

class ResultSubmitClickListener implements View.OnClickListener {

    final RechargeActivityResult result;

    ResultSubmitClickListener ( RechargeActivityResult act ) {
        result = act;
    }

    public void onClick ( View view ) {
        if ( result.checkResult ( result.type ) ) {
            result.finishWithResult ( 4099 , -1 );
        } else if ( RechargeActivity.instance != null && result.payId != null ) {
            result.primaryButton.setEnabled ( false );
            result.retryPay ( result.payId );
        }
    }
}
