/*
 * Closes the result screen on click by passing 4099 and -1 to finishWithResult.
 */
package com.velvinor.recharge;

import android.view.View;

class ResultDoneClickListener implements View.OnClickListener {

    final RechargeActivityResult result;

    ResultDoneClickListener ( RechargeActivityResult act ) {
        result = act;
    }

    public void onClick ( View view ) {
        result.finishWithResult ( 4099 , -1 );
    }
}
