/*
 * On any click, passes 4099 and -1 to finishWithResult, ending the result screen.
 */
package com.velvinor.recharge;

import android.view.View;

class ResultOkClickListener implements View.OnClickListener {

    final RechargeActivityResult result;

    ResultOkClickListener ( RechargeActivityResult act ) {
        result = act;
    }

    public void onClick ( View view ) {
        result.finishWithResult ( 4099 , -1 );
    }
}
