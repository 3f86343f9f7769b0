package com.sina.weibo.sdk.d;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for part of the Sina Weibo SDK, which is not served by Maven Central; written from the
 * calls in this project only. Debug log of the SDK.
 */
public class c {

    public static void a(Context context, String message) {
        Log.d("WeiboSDK", String.valueOf(message));
    }
}
