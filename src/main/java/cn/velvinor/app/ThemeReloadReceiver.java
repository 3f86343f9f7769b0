package cn.velvinor.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ThemeReloadReceiver extends BroadcastReceiver {
    final IydBaseActivity activity;

    ThemeReloadReceiver(IydBaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Every theme reload broadcast makes the activity apply the current theme again.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        activity.reloadTheme();
    }
}
