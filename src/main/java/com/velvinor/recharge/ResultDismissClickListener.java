/*
 * Closes the result screen on click by passing 4098 and -1 to finishWithResult.
 */
package com.velvinor.recharge;

import android.view.View;

class ResultDismissClickListener implements View.OnClickListener {

    final RechargeActivityResult result;

    ResultDismissClickListener ( RechargeActivityResult act ) {
        result = act;
    }

    public void onClick ( View view ) {
        result.finishWithResult ( 4098 , -1 );
    }
}
