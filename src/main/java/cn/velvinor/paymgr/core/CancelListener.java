/*
 * Dialog button handler that reports -1 through dispatchSmsResult and does not dismiss the dialog
 * itself.
 */
package cn.velvinor.paymgr.core;

import android.content.DialogInterface;

class CancelListener implements android.content.DialogInterface.OnClickListener
{
    final IydpayActivity activity;

    CancelListener(IydpayActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int i)
    {
        activity.dispatchSmsResult(-1);
    }
}
