package com.sina.weibo.sdk.api.a;

/**
 * Stand-in for part of the Sina Weibo SDK, which is not served by Maven Central; written from the
 * calls in this project only. Request to share a message of several parts: a is the transaction id,
 * b the message.
 */
public class j {
    public String a;
    public com.sina.weibo.sdk.api.h b;
}
