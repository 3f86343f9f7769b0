/*
 * Forwards any click on its view to the activity's sendRequest, whichever view was clicked.
 */
package com.velvinor.recharge;

import android.view.View;

class RechargeActivityClickListener implements View.OnClickListener {

    final RechargeActivity activity;

    RechargeActivityClickListener ( RechargeActivity act ) {
        activity = act;
    }

    public void onClick ( View view ) {
        activity.sendRequest ( );
    }
}
