/*
 * Runs after ShareBridge.logoutWithCommentRefresh logs out. It toasts the result and calls the
 * page's writeComment function. It then binds platform 1 and hands the profile to
 * WebCommentProfileListener.
 */
package com.velvinor.tabview.util;

import android.content.Context;
import android.webkit.WebView;
import android.widget.Toast;

import cn.velvinor.service.sharemgr.ShareHelper;
import cn.velvinor.service.sharemgr.ShareListener;
import cn.velvinor.ui.ToastHelper;

final class WebCommentRetryListener implements ShareListener {
    final Context context;
    final WebView webView;

    WebCommentRetryListener(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }

    @Override
    public void onResult(int requestCode, String data) {
        ToastHelper.makeText(context, data, Toast.LENGTH_SHORT).show();
        // The page call comes before binding starts, whatever the logout result was.
        this.webView.loadUrl("javascript:writeComment()");
        ShareHelper.bindPlatform(context, 1, new WebCommentProfileListener(this));
    }
}
