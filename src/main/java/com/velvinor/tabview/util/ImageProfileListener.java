/*
 * Completes the image-share bind flow: given a profile from the bind step, it sends the image
 * share held by its ImageBindRetryListener and posts the profile fields through
 * ShareBridge.userRequest.
 */
package com.velvinor.tabview.util;

import org.json.JSONException;
import org.json.JSONObject;

import cn.velvinor.service.sharemgr.ShareHelper;
import cn.velvinor.service.sharemgr.ShareListener;
import cn.velvinor.service.util.CommonUtils;
import com.miverel.sunshinereader.logo.BookApiParams;

class ImageProfileListener implements ShareListener {
    final ImageBindRetryListener parent;

    ImageProfileListener(ImageBindRetryListener parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(int requestCode, String data) {
        // Needs request code 0 and non-null data; otherwise neither the share nor the post
        // happens.
        if (requestCode == 0 && data != null) {
            try {
                // Sharing comes before parsing, so a malformed profile still lets the image go out
                // but skips the post.
                ShareHelper.shareImageTo(parent.context, this.parent.platform, this.parent.text, this.parent.imagePath, this.parent.imageListener);
                JSONObject obj = new JSONObject(data);
                // The endpoint is written out here instead of read from ShareBridge.bindUrl, so
                // editing that field does not change this post; username and birthday are sent
                // empty.
                String bindUrl = "http://s.books.example/mobile/reader/bs/bindPlatform?" +
                        new StringBuilder()
                                .append("platform=").append("sina")
                                .append("&nick_name=").append(CommonUtils.encodeUrl(obj.getString("name")))
                                .append("&username=").append("")
                                .append("&logo=").append(CommonUtils.encodeUrl(obj.getString("profile_image_url")))
                                .append("&sign=").append(CommonUtils.encodeUrl(obj.getString("description")))
                                .append("&gender=").append(CommonUtils.encodeUrl(obj.getString("gender")))
                                .append("&birthday=").append("")
                                .toString();
                ShareBridge.userRequest.postPage(bindUrl, BookApiParams.buildTaggedParams(""), 999);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
