package com.sina.weibo.sdk.c;

import com.sina.weibo.sdk.a.a_2;

/**
 * Stand-in for part of the Sina Weibo SDK, which is not served by Maven Central; written from the
 * calls in this project only. Users API. The stand-in reaches no Weibo server, so a request is not
 * sent: the listener is told it failed.
 */
public class d {
    private final a_2 token;

    public d(a_2 token) {
        this.token = token;
    }

    /** Profile of the user with this id. */
    public void a(long uid, com.sina.weibo.sdk.net.g listener) {
        listener.a(new com.sina.weibo.sdk.b.c("Sina Weibo user " + uid + " was not requested: the API is not available in this build"));
    }
}
