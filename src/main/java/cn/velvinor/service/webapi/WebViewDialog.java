/*
 * Share-site popup that, on confirm, calls ShareBridge.unbindAndNotify with JsBridge's static
 * activity, the stored mode, the web view and the JavaScript callback name.
 */
package cn.velvinor.service.webapi;

import android.content.Context;
import android.webkit.WebView;

import cn.velvinor.ui.SiteSharePopup;

import com.velvinor.tabview.util.ShareBridge;

class WebViewDialog extends SiteSharePopup {
    final JsBridge owner;
    final int mode;
    final WebView webView;
    final String callbackName;

    WebViewDialog(JsBridge jsBridge, Context context, int shareSite, int mode, WebView _webView, String _callbackName) {
        super(context, shareSite);
        owner = jsBridge;
        this.mode = mode;
        webView = _webView;
        callbackName = _callbackName;
    }

    @Override
    public void onConfirm() {
        ShareBridge.unbindAndNotify(JsBridge.activity, mode, webView, callbackName);
    }
}
