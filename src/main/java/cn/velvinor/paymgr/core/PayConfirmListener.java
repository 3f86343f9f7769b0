/*
 * Confirm button handler that queues the given pay configuration through enqueueRule and then
 * dismisses the dialog it belongs to.
 */
package cn.velvinor.paymgr.core;

import android.content.DialogInterface;

class PayConfirmListener implements android.content.DialogInterface.OnClickListener
{
    final IydpayActivity activity;
    private final PayConfig payInfo;

    PayConfirmListener(IydpayActivity activity, PayConfig payInfo)
    {
        this.activity = activity;
        this.payInfo = payInfo;
    }

    public void onClick(DialogInterface dialog, int i)
    {
        activity.enqueueRule(payInfo);
        dialog.dismiss();
    }
}
