/*
 * Completes the flow started by ShareBridge.shareTextWithBinding: on a profile result it shares
 * the saved text on platform 1 and posts the profile to ShareBridge.bindUrl through
 * ShareBridge.userRequest.
 */
package com.velvinor.tabview.util;

import org.json.JSONException;
import org.json.JSONObject;

import cn.velvinor.service.sharemgr.ShareHelper;
import cn.velvinor.service.sharemgr.ShareListener;
import cn.velvinor.service.util.CommonUtils;
import com.miverel.sunshinereader.logo.BookApiParams;

class ShareProfileListener implements ShareListener {
    final ShareRetryListener parent;

    ShareProfileListener(ShareRetryListener parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(int requestCode, String data) {
        if (requestCode == 0 && data != null) {
            try {
                // The share targets platform 1, the one ShareRetryListener bound, and reports
                // through ShareToastListener, which reaches the context via this object.
                ShareHelper.shareTextTo(parent.context, 1, this.parent.text, new ShareToastListener(this));
                JSONObject obj = new JSONObject(data);
                // Username and birthday are sent empty; a missing profile key throws and skips the
                // post, though the share has already gone out.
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
