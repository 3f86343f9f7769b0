package com.sina.weibo.sdk.b;

/**
 * Stand-in for part of the Sina Weibo SDK, which is not served by Maven Central; written from the
 * calls in this project only. A failed Weibo request or sign-in.
 */
public class c extends RuntimeException {

    public c(String message) {
        super(message);
    }
}
