/*
 * On click, finishes the result activity directly when checkResult accepts its type. Otherwise, if
 * the recharge activity instance exists and a payment id is known, it disables the primary button
 * and retries that payment.
 */
package com.velvinor.recharge;

import android.view.View;

class ResultFinishClickListener implements View.OnClickListener {

    final RechargeActivityResult result;

    ResultFinishClickListener ( RechargeActivityResult act ) {
        result = act;
    }

    public void onClick ( View view ) {
        if ( result.checkResult ( result.type ) ) {
            result.finish ( );
        } else if ( RechargeActivity.instance != null && result.payId != null ) {
            result.primaryButton.setEnabled ( false );
            result.retryPay ( result.payId );
        }
    }
}
