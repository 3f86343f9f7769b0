package com.sina.weibo.sdk.b;

/**
 * Stand-in for part of the Sina Weibo SDK, which is not served by Maven Central; written from the
 * calls in this project only. A sign-in refused by the server, with its error code, error and
 * description.
 */
public class a_2 extends c {

    public a_2(String errorCode, String error, String description) {
        super(errorCode + " " + error + ": " + description);
    }
}
