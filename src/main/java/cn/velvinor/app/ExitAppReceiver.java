package cn.velvinor.app;

import android.app.Activity;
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
        // Works because the receiver is registered from the activity itself, which is the context
        // passed in.
        Activity host = (Activity) context;
        host.finish();
    }
}
