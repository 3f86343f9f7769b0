/*
 * On any click, closes the result screen by calling finishWithResult with 4098 and -1.
 */
package com.velvinor.recharge;

import android.view.View;

class ResultBackClickListener implements View.OnClickListener {

    final RechargeActivityResult result;

    ResultBackClickListener ( RechargeActivityResult act ) {
        result = act;
    }

    public void onClick ( View view ) {
        result.finishWithResult ( 4098 , -1 );
    }
}
