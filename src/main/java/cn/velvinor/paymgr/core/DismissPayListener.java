/*
 * Negative button handler that sends -1 through dispatchSmsResult and then closes the dialog it
 * was clicked in.
 */
package cn.velvinor.paymgr.core;

import android.content.DialogInterface;

class DismissPayListener implements android.content.DialogInterface.OnClickListener
{
    final IydpayActivity activity;

    DismissPayListener(IydpayActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int i)
    {
        activity.dispatchSmsResult(-1);
        dialog.dismiss();
    }
}
