/*
 * Entry points for sharing text, images and web pages and for unbinding or rebinding a platform,
 * all delegated to ShareHelper. Platforms 0 and 4 share at once. Any other platform shares at once
 * only when isPlatformBound is true. Otherwise it is logged out with a retry listener that binds
 * platform 1, repeats the share and posts the profile.
 */
package com.velvinor.tabview.util;

import android.content.Context;
import android.webkit.WebView;

import cn.velvinor.service.net.UserRequest;
import cn.velvinor.service.sharemgr.ShareHelper;
import cn.velvinor.service.sharemgr.ShareListener;

public class ShareBridge {

    /**
     * Shared with the profile listeners and replaced on each unbound share, so overlapping flows
     * all post with the latest one.
     */
    static UserRequest userRequest;
    /**
     * Base of the bind query; BindProfileListener, ShareProfileListener and
     * WebCommentProfileListener append their parameters to it.
     */
    static String bindUrl = "http://s.books.example/mobile/reader/bs/bindPlatform?";

    /**
     * Logs out; WebBindRetryListener then rebinds and passes the profile to the page function
     * named here.
     */
    public static void logoutWithBinding(Context context, int platform, WebView webview, String function) {
        ShareHelper.logoutPlatform(context, platform, new WebBindRetryListener(context, webview, function));
    }

    public static void shareWithBinding(Context context, int platform, String description, String imagePath, ShareListener listener) {
        if (platform == 0) {
            ShareHelper.shareImageTo(context, platform, description, imagePath, listener);
        } else if (4 == platform) {
            ShareHelper.shareImageTo(context, platform, description, imagePath, listener);
        } else {
            if (isPlatformBound(context, platform)) {
                ShareHelper.shareImageTo(context, platform, description, imagePath, listener);
            } else {
                // Set before logout because ImageProfileListener posts with it once the bind
                // returns.
                userRequest = new UserRequest(context, null);
                ShareHelper.logoutPlatform(context, platform, new ImageBindRetryListener(context, platform, description, imagePath, listener));
            }
        }
    }

    public static void shareWebpage(Context context, int platform, String contentText, String thumbPath, String url, ShareListener listener) {
        ShareHelper.shareWebpageTo(context, platform, contentText, thumbPath, url, listener);
    }

    /**
     * Unlike shareText, picks its own listeners, each of which toasts the result; the unbound path
     * retries through ShareRetryListener.
     */
    public static void shareTextWithBinding(Context context, String description, int platform) {
        if (platform == 0) {
            ShareHelper.shareTextTo(context, platform, description, new ToastResultListener(context));
        } else if (4 == platform) {
            ShareHelper.shareTextTo(context, platform, description, new ReplyToastListener(context));
        } else {
            if (isPlatformBound(context, platform)) {
                ShareHelper.shareTextTo(context, platform, description, new SharePromptListener(context));
            } else {
                userRequest = new UserRequest(context, null);
                ShareHelper.logoutPlatform(context, platform, new ShareRetryListener(context, description));
            }
        }
    }

    public static void shareText(Context context, String description, int platform, ShareListener listener) {
        if (platform == 0) {
            ShareHelper.shareTextTo(context, platform, description, listener);
        } else if (4 == platform) {
            ShareHelper.shareTextTo(context, platform, description, listener);
        } else {
            if (isPlatformBound(context, platform)) {
                ShareHelper.shareTextTo(context, platform, description, listener);
            } else {
                userRequest = new UserRequest(context, null);
                // The caller's listener travels inside BindRetryListener so the replayed share
                // reports to it.
                ShareHelper.logoutPlatform(context, platform, new BindRetryListener(context, platform, description, listener));
            }
        }
    }

    public static boolean isPlatformBound(Context context, int platform) {
        return ShareHelper.getSharer(context, platform);
    }

    /**
     * Logs out; WebCommentRetryListener then calls writeComment in the page and rebinds platform
     * 1.
     */
    public static void logoutWithCommentRefresh(Context context, int platform, WebView webview, String function) {
        ShareHelper.logoutPlatform(context, platform, new WebCommentRetryListener(context, webview));
    }

    /**
     * Unbinds, then calls the page function with the string 'true' at once, without waiting for
     * any result.
     */
    public static void unbindAndNotify(Context context, int platform, WebView webview, String function) {
        ShareHelper.unbindPlatform(context, platform);
        webview.loadUrl(new StringBuilder().append("javascript:").append(function).append("('true')").toString());
    }
}
