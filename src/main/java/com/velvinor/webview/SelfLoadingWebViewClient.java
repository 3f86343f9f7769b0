package com.velvinor.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * This class is used to prevent the WebView from loading a web page using the
 * browser application after viewing a page on this WebView.
 */
class SelfLoadingWebViewClient extends WebViewClient {

    /**
     * In order to prevent the WebView from loading the web page using the
     * browser, method must be overriden so that it loads the URL using the
     * WebView itself.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true tells the WebView the URL was handled here, so no external application is
        // opened.
        view.loadUrl(url);
        return true;
    }
}
