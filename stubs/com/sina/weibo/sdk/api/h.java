package com.sina.weibo.sdk.api;

/**
 * Stand-in for part of the Sina Weibo SDK, which is not served by Maven Central; written from the
 * calls in this project only. Share message of several parts; a holds a TextObject or an ImageObject.
 */
public class h {
    public Object a;
}
