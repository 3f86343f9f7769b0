package com.sina.weibo.sdk.a;

import android.os.Bundle;

/**
 * Stand-in for part of the Sina Weibo SDK, which is not served by Maven Central; written from the
 * calls in this project only. Told how a sign-in ended.
 */
public interface d {

    /** The user cancelled. */
    void a();

    /** Signed in; the bundle holds the token fields. */
    void a(Bundle values);

    /** Sign-in failed. */
    void a(com.sina.weibo.sdk.b.c exception);
}
