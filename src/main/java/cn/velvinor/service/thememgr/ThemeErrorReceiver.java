/*
 * Handles a theme error broadcast by falling back to system theme resources and then opening the
 * error dialog.
 */
package cn.velvinor.service.thememgr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.velvinor.app.ReadingJoyApp;

public class ThemeErrorReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String skinPath = "";

        // Stores an empty skin folder and system storage, then loadPreferences copies these into
        // ThemeManager so later lookups use them.
        ReadingJoyApp.iydSys.setPreference("skinFolder", skinPath);
        ReadingJoyApp.iydSys.setPreference("storageType", "STORAGE_SYS");
        ReadingJoyApp.iydSys.setPreference("isReloadTheme", true);

        ThemeManager.loadPreferences();

        Bundle bundle = intent.getExtras();

        Intent errorIntent = new Intent();
        errorIntent.setClass(context, ThemeErrorActivity.class);
        // NEW_TASK is required because a receiver's context is not an activity.
        errorIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        errorIntent.putExtra("message", bundle.getString("message"));

        context.startActivity(errorIntent);

    }
}
