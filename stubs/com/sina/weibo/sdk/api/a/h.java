package com.sina.weibo.sdk.api.a;

/**
 * Stand-in for part of the Sina Weibo SDK, which is not served by Maven Central; written from the
 * calls in this project only. Receives the Weibo app's reply to a share.
 */
public interface h {

    void a(e response);
}
