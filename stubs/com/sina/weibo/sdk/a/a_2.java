package com.sina.weibo.sdk.a;

import android.os.Bundle;

/**
 * Stand-in for part of the Sina Weibo SDK, which is not served by Maven Central; written from the
 * calls in this project only. Access token: user id, token text and the time (ms since 1970) at which
 * it expires.
 */
public class a_2 {
    private String uid = "";
    private String token = "";
    private long expiresTime;

    public a_2() {
    }

    /**
     * Reads "uid", "access_token" and "expires_in" (seconds from now) from a sign-in reply.
     */
    public static a_2 a(Bundle bundle) {
        a_2 t = new a_2();
        if (bundle == null) {
            return t;
        }
        t.a(bundle.getString("uid"));
        t.b(bundle.getString("access_token"));
        String expiresIn = bundle.getString("expires_in");
        if (expiresIn != null && expiresIn.length() > 0) {
            try {
                t.a(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return t;
    }

    /**
     * True while the token is present and not yet expired.
     */
    public boolean a() {
        return token != null && token.length() > 0 && expiresTime > System.currentTimeMillis();
    }

    public String b() {
        return uid;
    }

    public String c() {
        return token;
    }

    public long d() {
        return expiresTime;
    }

    public void a(String uid) {
        this.uid = uid == null ? "" : uid;
    }

    public void b(String token) {
        this.token = token == null ? "" : token;
    }

    public void a(long expiresTime) {
        this.expiresTime = expiresTime;
    }
}
