package com.sina.weibo.sdk.api.a;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Stand-in for part of the Sina Weibo SDK, which is not served by Maven Central; written from the
 * calls in this project only. Shares through the installed Weibo app. The stand-in talks to no Weibo
 * app: it supports no share API level, sends no request (false) and so gets no reply (false).
 */
public class i {
    private final Context context;
    private final String appKey;

    i(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
    }

    /** True when the Weibo app is installed on this device. */
    public boolean a() {
        try {
            context.getPackageManager().getPackageInfo("com.sina.weibo", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Whether the installed app takes share requests from this SDK; never, for the stand-in. */
    public boolean b() {
        return false;
    }

    /** The share API level the installed app supports; none (0) for the stand-in. */
    public int c() {
        return 0;
    }

    public boolean a(j request) {
        return false;
    }

    public boolean a(l request) {
        return false;
    }

    public boolean a(Intent intent, h handler) {
        return false;
    }
}
