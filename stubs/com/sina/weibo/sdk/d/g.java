package com.sina.weibo.sdk.d;

import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Stand-in for part of the Sina Weibo SDK, which is not served by Maven Central; written from the
 * calls in this project only. Reads the parameters of an address, from its query and its fragment.
 */
public class g {

    /**
     * Every "name=value" pair after the '?' and after the '#', URL-decoded; a later pair replaces
     * an earlier one of the same name.
     */
    public static Bundle a(String url) {
        Bundle bundle = new Bundle();
        if (url == null) {
            return bundle;
        }
        int query = url.indexOf('?');
        int fragment = url.indexOf('#');
        if (query >= 0) {
            put(bundle, url.substring(query + 1, fragment > query ? fragment : url.length()));
        }
        if (fragment >= 0) {
            put(bundle, url.substring(fragment + 1));
        }
        return bundle;
    }

    private static void put(Bundle bundle, String params) {
        for (String pair : params.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            try {
                bundle.putString(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }
}
