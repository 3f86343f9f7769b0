/*
 * On any click, ends the result screen through finishWithResult with the pair 4098 and -1.
 */
package com.velvinor.recharge;

import android.view.View;

class ResultCancelClickListener implements View.OnClickListener {

    final RechargeActivityResult result;

    ResultCancelClickListener ( RechargeActivityResult act ) {
        result = act;
    }

    public void onClick ( View view ) {
        result.finishWithResult ( 4098 , -1 );
    }
}
