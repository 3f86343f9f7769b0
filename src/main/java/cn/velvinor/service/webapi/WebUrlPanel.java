/*
 * Comment input popup tied to one web view. It reports the stored URL as its base URL, loads URLs
 * in that web view and anchors itself to it.
 */
package cn.velvinor.service.webapi;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import cn.velvinor.ui.CommentInputPopup;

class WebUrlPanel extends CommentInputPopup {
    final JsBridge owner;
    final String url;
    final WebView webView;

    WebUrlPanel(JsBridge jsBridge, Context context, String str, String _url, WebView _webView) {
        super(context, str);
        owner = jsBridge;
        url = _url;
        webView = _webView;
    }

    @Override
    public String getBaseUrl() {
        return url;
    }

    @Override
    public void loadUrl(String str) {
        webView.loadUrl(str);
    }

    @Override
    public View getAnchorView() {
        return webView;
    }
}
