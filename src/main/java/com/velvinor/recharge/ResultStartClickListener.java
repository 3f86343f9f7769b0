/*
 * On any click, passes 4097 and 0 to finishWithResult, ending the result screen.
 */
package com.velvinor.recharge;

import android.view.View;

class ResultStartClickListener implements View.OnClickListener {

    final RechargeActivityResult result;

    ResultStartClickListener ( RechargeActivityResult act ) {
        result = act;
    }

    public void onClick ( View view ) {
        result.finishWithResult ( 4097 , 0 );
    }
}
