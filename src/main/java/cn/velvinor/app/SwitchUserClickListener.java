/*
 * Negative button of the prompt dialog: opens the exchange screen, then stores user state 3, whose
 * broadcast makes resumed activities dismiss the dialog.
 */
package cn.velvinor.app;

import android.content.DialogInterface;

import cn.velvinor.ui.ExchangeUserHelper;

class SwitchUserClickListener implements DialogInterface.OnClickListener {
    final IydBaseActivity activity;

    SwitchUserClickListener(IydBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ExchangeUserHelper.openExchangeScreen(activity);
        activity.iydApp.setUserState(3);
    }

}
