package com.sina.weibo.sdk.c;

import com.sina.weibo.sdk.a.a_2;

/**
 * Stand-in for part of the Sina Weibo SDK, which is not served by Maven Central; written from the
 * calls in this project only. Revokes a token at the server. The stand-in reaches no Weibo server, so
 * the request is not sent: the listener is told it failed.
 */
public class e {
    private final a_2 token;

    public e(a_2 token) {
        this.token = token;
    }

    public void a(com.sina.weibo.sdk.net.g listener) {
        listener.a(new com.sina.weibo.sdk.b.c("Sina Weibo token was not revoked: the API is not available in this build"));
    }
}
