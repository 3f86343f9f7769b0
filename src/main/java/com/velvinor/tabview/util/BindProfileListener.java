/*
 * Finishes the text-share bind flow: once the bind step returns a profile, it runs the share first
 * asked for, using the BindRetryListener's fields. It then posts the profile to
 * ShareBridge.bindUrl through ShareBridge.userRequest, which ShareBridge.shareText creates before
 * the flow starts.
 */
package com.velvinor.tabview.util;

import org.json.JSONException;
import org.json.JSONObject;

import cn.velvinor.service.sharemgr.ShareHelper;
import cn.velvinor.service.sharemgr.ShareListener;
import cn.velvinor.service.util.CommonUtils;
import com.miverel.sunshinereader.logo.BookApiParams;

class BindProfileListener implements ShareListener {
    final BindRetryListener parent;

    BindProfileListener(BindRetryListener parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(int requestCode, String data) {
        if (requestCode == 0 && data != null) {
            try {
                // The share is sent before the JSON is parsed, so it still goes out when the
                // profile is malformed or lacks a key.
                ShareHelper.shareTextTo(parent.context, parent.platform, this.parent.shareText, this.parent.listener);
                JSONObject obj = new JSONObject(data);
                // Username and birthday are always sent empty; getString throws on a missing key,
                // which skips the post.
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
