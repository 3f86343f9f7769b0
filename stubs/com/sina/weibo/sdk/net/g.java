package com.sina.weibo.sdk.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Stand-in for part of the Sina Weibo SDK, which is not served by Maven Central; written from the
 * calls in this project only. Told how a Weibo API request ended.
 */
public interface g {

    /** Reply as text. */
    void a(String response);

    /** Reply as bytes. */
    void a(ByteArrayOutputStream response);

    void a(IOException e);

    void a(com.sina.weibo.sdk.b.c e);
}
