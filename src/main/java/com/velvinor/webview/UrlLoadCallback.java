/*
 * Acts only on result code 1: it loads urlPrefix followed directly by the query string that
 * BookApiParams builds for the owner's context. Any other code leaves the web view untouched.
 */
package com.velvinor.webview;

import cn.velvinor.service.net.ResultCallback;
import com.miverel.sunshinereader.logo.BookApiParams;

class UrlLoadCallback implements ResultCallback {
    final JsBridgeHandler owner;
    final String urlPrefix;

    UrlLoadCallback(JsBridgeHandler owner, String urlPrefix) {
        this.owner = owner;
        this.urlPrefix = urlPrefix;
    }

    @Override
    public void onResult(int reqResultCode) {
        if (1 == reqResultCode) {
            String url = urlPrefix + BookApiParams.buildQueryString(owner.context, "");
            owner.webView.loadUrl(url);
        }
    }
}
