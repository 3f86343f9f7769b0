package com.sina.weibo.sdk.api.a;

/**
 * Stand-in for part of the Sina Weibo SDK, which is not served by Maven Central; written from the
 * calls in this project only. Reply of the Weibo app to a share: b is the code (0 sent, 1 cancelled,
 * 2 failed), c the message.
 */
public class e {
    public int b;
    public String c;
}
