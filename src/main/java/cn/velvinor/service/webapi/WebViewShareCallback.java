/*
 * Share listener that keeps one share request's WebView, title and URL, and on a result passes
 * them, with the result code and the bridge's static activity, to the bridge's toast method.
 */
package cn.velvinor.service.webapi;

import android.webkit.WebView;

class WebViewShareCallback implements cn.velvinor.service.sharemgr.ShareListener {
    final WebView webView;
    final JsBridge host;
    final String shareUrl;
    final String shareTitle;

    WebViewShareCallback(JsBridge host, WebView webView, String title, String url) {
        this.host = host;
        this.webView = webView;
        shareTitle = title;
        shareUrl = url;
    }

    @Override
    public void onResult(int result, String channelPkgName) {
        // The channel package name is not passed on.
        host.showShareToast(webView, result, shareTitle, shareUrl, JsBridge.activity);
    }
}
