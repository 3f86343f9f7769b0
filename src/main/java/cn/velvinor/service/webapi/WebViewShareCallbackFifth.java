/*
 * Share result callback that reports every outcome through JsBridge.showShareToast, passing the
 * web view, JavaScript callback name and argument, and JsBridge's static activity.
 */
package cn.velvinor.service.webapi;

import android.webkit.WebView;

import cn.velvinor.service.sharemgr.ShareListener;

class WebViewShareCallbackFifth implements ShareListener {
    final JsBridge owner;
    final WebView webView;
    final String jsCallback;
    final String jsCallbackArg;

    WebViewShareCallbackFifth(JsBridge jsBridge, WebView _webView, String _jsCallback, String _jsCallbackArg) {
        owner = jsBridge;
        webView = _webView;
        jsCallback = _jsCallback;
        jsCallbackArg = _jsCallbackArg;
    }

    /**
     * Only status is forwarded to showShareToast; the data string is not passed on.
     */
    @Override
    public void onResult(int status, String data) {
        owner.showShareToast(webView, status, jsCallback, jsCallbackArg, JsBridge.activity);
    }
}
