/*
 * Posts the profile returned by the bind in the comment flow to ShareBridge.bindUrl; unlike the
 * share flows it shares nothing and creates its own UserRequest.
 */
package com.velvinor.tabview.util;

import org.json.JSONException;
import org.json.JSONObject;

import cn.velvinor.service.net.UserRequest;
import cn.velvinor.service.sharemgr.ShareListener;
import cn.velvinor.service.util.CommonUtils;
import com.miverel.sunshinereader.logo.BookApiParams;

class WebCommentProfileListener implements ShareListener {
    final WebCommentRetryListener parent;

    WebCommentProfileListener(WebCommentRetryListener parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(int requestCode, String data) {
        // Only null data is rejected; the request code is not examined, so a result text that is
        // not JSON ends in the catch.
        if (data != null) {
            try {
                // A new request is created here because ShareBridge.logoutWithCommentRefresh does
                // not set one before this flow.
                ShareBridge.userRequest = new UserRequest(parent.context, null);
                JSONObject obj = new JSONObject(data);
                // Username and birthday are sent empty; a missing key skips the post.
                String url = ShareBridge.bindUrl + (new StringBuilder().append("platform=").append("sina")
                        .append("&nick_name=").append(CommonUtils.encodeUrl(obj.getString("name")))
                        .append("&username=").append("")
                        .append("&logo=").append(CommonUtils.encodeUrl(obj.getString("profile_image_url")))
                        .append("&sign=").append(CommonUtils.encodeUrl(obj.getString("description")))
                        .append("&gender=").append(CommonUtils.encodeUrl(obj.getString("gender")))
                        .append("&birthday=").append("").toString());
                ShareBridge.userRequest.postPage(url, BookApiParams.buildTaggedParams(""), 999);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
