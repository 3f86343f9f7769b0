package com.sina.weibo.sdk.api;

/**
 * Stand-in for part of the Sina Weibo SDK, which is not served by Maven Central; written from the
 * calls in this project only. Image part of a share message; h is the image path, e its description.
 */
public class ImageObject {
    public String h;
    public String e;
}
