/*
 * Receiver for the user-state change action. It lets its activity re-evaluate the prompt dialog
 * only while that activity is resumed; a paused activity catches up when onResume calls
 * checkPopState.
 */
package cn.velvinor.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class UserStateReceiver extends BroadcastReceiver {
    final IydBaseActivity activity;

    UserStateReceiver(IydBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 仅在前台的时候checkPop
        if (activity.hasResume) {
            activity.checkPopState();
        }
    }
}
