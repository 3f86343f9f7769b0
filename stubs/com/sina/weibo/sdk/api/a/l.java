package com.sina.weibo.sdk.api.a;

/**
 * Stand-in for part of the Sina Weibo SDK, which is not served by Maven Central; written from the
 * calls in this project only. Request to share a message of one part: a is the transaction id, b the
 * message.
 */
public class l {
    public String a;
    public com.sina.weibo.sdk.api.i b;
}
