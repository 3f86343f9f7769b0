/*
 * Button handler for the error dialog: acknowledging the error reports a failed payment, result
 * -1, and then dismisses the dialog.
 */
package cn.velvinor.paymgr.core;

import android.content.DialogInterface;

class ErrorDialogListener implements DialogInterface.OnClickListener {
	final IydpayActivity activity;

    ErrorDialogListener(IydpayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    	activity.dispatchSmsResult(-1);
        dialog.dismiss();
    }
}
