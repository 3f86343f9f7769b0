/*
 * Sends the bound profile to the page. It calls the JavaScript function named by
 * WebBindRetryListener with an empty first argument, then name, image URL, description and gender,
 * then an empty last argument.
 */
package com.velvinor.tabview.util;

import org.json.JSONException;
import org.json.JSONObject;

import cn.velvinor.service.sharemgr.ShareListener;

class WebProfileListener implements ShareListener {
    final WebBindRetryListener parent;

    WebProfileListener(WebBindRetryListener parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(int requestCode, String data) {
        // Null data does nothing; the request code is not examined.
        if (data == null) {
            return;
        }
        try {
            // Any missing key throws before loadUrl, so the page function is not called at all.
            JSONObject obj = new JSONObject(data);
            // profile values are quoted as JS string literals so they cannot break out of the call
            this.parent.webView.loadUrl(new StringBuilder().append("javascript:")
                    .append(this.parent.callbackName).append("('',")
                    .append(JSONObject.quote(obj.getString("name"))).append(",")
                    .append(JSONObject.quote(obj.getString("profile_image_url"))).append(",")
                    .append(JSONObject.quote(obj.getString("description"))).append(",")
                    .append(JSONObject.quote(obj.getString("gender"))).append(",'")
                    .append("").append("')").toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
