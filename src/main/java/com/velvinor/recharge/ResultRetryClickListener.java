/*
 * On any click, passes 4098 and -1 to finishWithResult, ending the result screen.
 */
package com.velvinor.recharge;

import android.view.View;

class ResultRetryClickListener implements View.OnClickListener {

    final RechargeActivityResult result;

    ResultRetryClickListener ( RechargeActivityResult act ) {
        result = act;
    }

    public void onClick ( View view ) {
        result.finishWithResult ( 4098 , -1 );
    }
}
