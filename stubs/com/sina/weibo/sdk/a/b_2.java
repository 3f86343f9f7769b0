package com.sina.weibo.sdk.a;

import android.content.Context;

/**
 * Stand-in for part of the Sina Weibo SDK, which is not served by Maven Central; written from the
 * calls in this project only. Web sign-in of an app (key, redirect address, scope). The stand-in
 * reaches no Weibo server, so a sign-in is never granted: the listener is told it failed.
 */
public class b_2 {
    private Context context;
    private String appKey;
    private String redirectUri;
    private String scope;

    public b_2(Context context, String appKey, String redirectUri, String scope) {
        this.context = context;
        this.appKey = appKey;
        this.redirectUri = redirectUri;
        this.scope = scope;
    }

    public void a(d listener) {
        if (listener != null) {
            listener.a(new com.sina.weibo.sdk.b.c("Sina Weibo sign-in is not available in this build"));
        }
    }

    /**
     * The redirect address that ends the web sign-in.
     */
    public String b() {
        return redirectUri;
    }
}
