package com.tencent.weibo.a;

import com.tencent.weibo.f.a_2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for part of the Tencent Weibo SDK, which is not served by Maven Central; written from
 * the calls in this project only. User API. The stand-in reaches no Tencent server: the profile request
 * answers, in the reply format of the API, with errcode 1 and a message saying it was not sent.
 */
public class d {
    private final String version;

    public d(String version) {
        this.version = version;
    }

    /** Profile of the signed-in user. */
    public String a(a_2 oauth, String format) {
        return notSent("Tencent Weibo profile was not requested: the API is not available in this build");
    }

    /** Releases the connections; the stand-in holds none. */
    public void a() {
    }

    static String notSent(String message) {
        JSONObject reply = new JSONObject();
        try {
            reply.put("errcode", 1);
            reply.put("msg", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reply.toString();
    }
}
