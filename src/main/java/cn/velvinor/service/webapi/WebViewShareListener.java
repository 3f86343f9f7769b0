/*
 * Share listener that holds the WebView, title and URL of one share request and forwards them,
 * together with the result code and JsBridge's static activity, to showShareToast when the share
 * ends.
 */
package cn.velvinor.service.webapi;

import android.webkit.WebView;

import cn.velvinor.service.sharemgr.ShareListener;

class WebViewShareListener implements ShareListener{
    final WebView webView;
    final String shareTitle;
    final String shareUrl;
    final JsBridge host;

    WebViewShareListener(JsBridge host, WebView webView, String title, String url) {
        this.host = host;
        this.webView = webView;
        shareTitle = title;
        shareUrl = url;
    }

    @Override
    public void onResult(int result, String channelPkgName) {
        // channelPkgName goes unused here; only the result code reaches the bridge.
        host.showShareToast(webView, result, shareTitle, shareUrl, JsBridge.activity);
    }
}
