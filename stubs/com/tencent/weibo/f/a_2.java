package com.tencent.weibo.f;

import java.io.Serializable;

/**
 * Stand-in for part of the Tencent Weibo SDK, which is not served by Maven Central; written from
 * the calls in this project only. OAuth 2 sign-in data of an app: redirect address, client id and client
 * secret; kept by serializing it.
 */
public class a_2 implements Serializable {
    private static final long serialVersionUID = 1L;
    private String redirectUri;
    private String clientId;
    private String clientSecret;

    public a_2(String redirectUri) {
        this.redirectUri = redirectUri;
    }

    public void e(String clientId) {
        this.clientId = clientId;
    }

    public void f(String clientSecret) {
        this.clientSecret = clientSecret;
    }
}
