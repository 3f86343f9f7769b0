package cn.velvinor.paymgr.core;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final IydpayActivity activity;

    CancelClickListener(IydpayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Cancel passes -1 to dispatchSmsResult, while a code 1 result passes 0.
        this.activity.dispatchSmsResult(-1);
    }
}
