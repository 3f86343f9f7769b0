/*
 * Used by ShareBridge.logoutWithBinding: after logout it toasts the result and binds platform 1,
 * then WebProfileListener passes the profile to the page function named by callbackName.
 */
package com.velvinor.tabview.util;

import android.content.Context;
import android.webkit.WebView;
import android.widget.Toast;

import cn.velvinor.service.sharemgr.ShareHelper;
import cn.velvinor.service.sharemgr.ShareListener;
import cn.velvinor.ui.ToastHelper;

final class WebBindRetryListener implements ShareListener {
    final Context context;
    final WebView webView;
    /**
     * Name of the JavaScript function that receives the profile; it is inserted unquoted into the
     * script.
     */
    final String callbackName;

    WebBindRetryListener(Context context, WebView webView, String callbackName) {
        this.context = context;
        this.webView = webView;
        this.callbackName = callbackName;
    }

    @Override
    public void onResult(int requestCode, String data) {
        ToastHelper.makeText(context, data, Toast.LENGTH_SHORT).show();
        ShareHelper.bindPlatform(context, 1, new WebProfileListener(this));
    }
}
