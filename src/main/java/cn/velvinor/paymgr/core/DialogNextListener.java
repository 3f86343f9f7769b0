/*
 * Steps through the allowed channel messages one dialog at a time, using the activity's shared
 * dialogIndex and reusing one builder for each new dialog. Example with two channels and
 * dialogIndex 0: a click shows entry 1, and the next click raises it to 2 and goes on to
 * showRuleDialog.
 */
package cn.velvinor.paymgr.core;

import android.app.AlertDialog;
import android.content.DialogInterface;

class DialogNextListener implements android.content.DialogInterface.OnClickListener
{
    final IydpayActivity activity;
    private final PayConfig payInfo;
    private final android.app.AlertDialog.Builder dialogBuilder;

    DialogNextListener(IydpayActivity activity, PayConfig payInfo, android.app.AlertDialog.Builder dialogBuilder)
    {
        this.activity = activity;
        this.payInfo = payInfo;
        this.dialogBuilder = dialogBuilder;
    }

    public void onClick(DialogInterface dialog, int i)
    {
        activity.dialogIndex++;
        if(activity.dialogIndex < payInfo.allowedChannels.length)
        {
            dialogBuilder.setMessage(payInfo.allowedChannels[activity.dialogIndex]);
            dialogBuilder.show();
        } else
        {
            activity.showRuleDialog(payInfo);
        }
    }
}
