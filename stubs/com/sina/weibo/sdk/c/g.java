package com.sina.weibo.sdk.c;

import com.sina.weibo.sdk.a.a_2;

/**
 * Stand-in for part of the Sina Weibo SDK, which is not served by Maven Central; written from the
 * calls in this project only. Posts a text status. The stand-in reaches no Weibo server, so the
 * status is not sent: the listener is told it failed.
 */
public class g {
    private final a_2 token;

    public g(a_2 token) {
        this.token = token;
    }

    public void a(String content, com.sina.weibo.sdk.net.g listener) {
        listener.a(new com.sina.weibo.sdk.b.c("Sina Weibo status was not sent: the API is not available in this build"));
    }
}
