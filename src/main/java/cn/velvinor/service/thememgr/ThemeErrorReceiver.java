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

        ReadingJoyApp.iydSys.setPreference("skinFolder", skinPath);
        ReadingJoyApp.iydSys.setPreference("storageType", "STORAGE_SYS");
        ReadingJoyApp.iydSys.setPreference("isReloadTheme", true);

        ThemeManager.loadPreferences();

        Bundle bundle = intent.getExtras();

        Intent intent1 = new Intent();
        intent1.setClass(context, ThemeErrorActivity.class);
        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent1.putExtra("message", bundle.getString("message"));

        context.startActivity(intent1);

    }
}
