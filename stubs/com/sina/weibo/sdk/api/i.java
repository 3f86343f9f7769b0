package com.sina.weibo.sdk.api;

/**
 * Stand-in for part of the Sina Weibo SDK, which is not served by Maven Central; written from the
 * calls in this project only. Share message of one part; a holds a TextObject or an ImageObject.
 */
public class i {
    public Object a;
}
