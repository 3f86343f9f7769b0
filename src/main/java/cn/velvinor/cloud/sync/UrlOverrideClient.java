/*
 * Makes every link load in the same WebView instead of being handed elsewhere.
 */
package cn.velvinor.cloud.sync;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class UrlOverrideClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
