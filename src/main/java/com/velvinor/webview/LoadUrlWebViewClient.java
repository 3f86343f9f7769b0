/*
 * Keeps every link the page follows inside the same WebView by loading it there and reporting it
 * as handled.
 */
package com.velvinor.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class LoadUrlWebViewClient extends WebViewClient
{

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        view.loadUrl(url);
        return true;
    }

}
