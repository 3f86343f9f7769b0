/*
 * Broadcast receiver that finishes the activity it was built with; IydBaseActivity registers one
 * for its exit action, so an exit broadcast closes each live screen.
 */
package cn.velvinor.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ExitAppReceiver extends BroadcastReceiver {
    final IydBaseActivity activity;

    ExitAppReceiver(IydBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The activity that registered this receiver closes.
        activity.finish();
    }
}
