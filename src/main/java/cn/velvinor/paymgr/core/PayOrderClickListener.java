/*
 * Dialog button handler that starts a query for the order it was built with, passing 0 as the
 * second argument, then dismisses the dialog.
 */
package cn.velvinor.paymgr.core;

import android.content.DialogInterface;

import org.json.JSONObject;

class PayOrderClickListener implements android.content.DialogInterface.OnClickListener
{
    final IydpayActivity activity;
    private final JSONObject order;

    PayOrderClickListener(IydpayActivity activity, JSONObject order)
    {
        this.activity = activity;
        this.order = order;
    }

    public void onClick(DialogInterface dialog, int i)
    {
        activity.startQuery(order, 0);
        dialog.dismiss();
    }
}
