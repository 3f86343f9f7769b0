/*
 * On any click, ends the result screen through finishWithResult with the pair 4099 and -1.
 */
package com.velvinor.recharge;

import android.view.View;

class ResultConfirmClickListener implements View.OnClickListener {

    final RechargeActivityResult result;

    ResultConfirmClickListener ( RechargeActivityResult act ) {
        result = act;
    }

    public void onClick ( View view ) {
        result.finishWithResult ( 4099 , -1 );
    }
}
