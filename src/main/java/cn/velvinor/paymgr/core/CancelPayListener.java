/*
 * Dialog button handler that reports -1 through dispatchSmsResult, then dismisses the clicked
 * dialog.
 */
package cn.velvinor.paymgr.core;

import android.content.DialogInterface;

class CancelPayListener implements android.content.DialogInterface.OnClickListener
{
    final IydpayActivity activity;

    CancelPayListener(IydpayActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int i)
    {
        activity.dispatchSmsResult(-1);
        dialog.dismiss();
    }
}
