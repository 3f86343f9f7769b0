package com.sina.weibo.sdk.a.a;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.a.b_2;
import com.sina.weibo.sdk.a.d;

/**
 * Stand-in for part of the Sina Weibo SDK, which is not served by Maven Central; written from the
 * calls in this project only. Sign-in through the installed Weibo app (SSO). The stand-in talks to no
 * Weibo app, so a sign-in is never granted: the listener is told it failed.
 */
public class a_2 {
    private Activity activity;
    private b_2 authInfo;

    public a_2(Activity activity, b_2 authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    public void a(d listener) {
        if (listener != null) {
            listener.a(new com.sina.weibo.sdk.b.c("Sina Weibo sign-in is not available in this build"));
        }
    }

    /**
     * Result of the Weibo app's sign-in screen; the stand-in never starts one, so there is nothing
     * to finish.
     */
    public void a(int requestCode, int resultCode, Intent data) {
    }
}
