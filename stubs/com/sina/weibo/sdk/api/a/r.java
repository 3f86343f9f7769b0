package com.sina.weibo.sdk.api.a;

import android.content.Context;

/**
 * Stand-in for part of the Sina Weibo SDK, which is not served by Maven Central; written from the
 * calls in this project only. Creates the share API for an app key.
 */
public class r {

    public static i a(Context context, String appKey) {
        return new i(context, appKey);
    }
}
