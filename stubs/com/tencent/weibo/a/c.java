package com.tencent.weibo.a;

import com.tencent.weibo.f.a_2;

/**
 * Stand-in for part of the Tencent Weibo SDK, which is not served by Maven Central; written from
 * the calls in this project only. Posts to Tencent Weibo (API version given at construction). The
 * stand-in reaches no Tencent server, so nothing is posted: each call answers, in the reply
 * format of the API, with errcode 1 and a message saying it was not sent.
 */
public class c {
    private final String version;

    public c(String version) {
        this.version = version;
    }

    /** Posts a text status from the given client address. */
    public String a(a_2 oauth, String format, String content, String clientIp) {
        return d.notSent("Tencent Weibo status was not sent: the API is not available in this build");
    }

    /** Posts a status with the picture at picPath. */
    public String a(a_2 oauth, String format, String content, String clientIp, String picPath) {
        return d.notSent("Tencent Weibo status was not sent: the API is not available in this build");
    }

    /** Releases the connections; the stand-in holds none. */
    public void a() {
    }
}
