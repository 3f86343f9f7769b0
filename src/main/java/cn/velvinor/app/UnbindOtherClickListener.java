/*
 * Positive button of the prompt dialog: sends an exchange request, then stores user state 1, whose
 * broadcast makes resumed activities dismiss the dialog.
 */
package cn.velvinor.app;

import android.content.DialogInterface;

import cn.velvinor.ui.ExchangeUserHelper;

class UnbindOtherClickListener implements DialogInterface.OnClickListener {
    final IydBaseActivity activity;

    UnbindOtherClickListener(IydBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        ExchangeUserHelper.requestExchange(activity);
        activity.iydApp.setUserState(1);

    }

}
