package com.sina.weibo.sdk.api;

/**
 * Stand-in for part of the Sina Weibo SDK, which is not served by Maven Central; written from the
 * calls in this project only. Text part of a share message; g is the text.
 */
public class TextObject {
    public String g;
}
