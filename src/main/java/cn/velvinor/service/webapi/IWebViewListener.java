/*
 * Callbacks through which WebViewManager passes page progress, titles, finished loads, errors,
 * touches, intercepted URLs and JavaScript calls to its owner. setOnTouchListener's result is
 * returned by the web view's touch listener, so true consumes the event.
 */
package cn.velvinor.service.webapi;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

public abstract interface IWebViewListener {
    public abstract boolean setOnTouchListener(View view, MotionEvent motionEvent);

    public abstract void getJavaScriptCall(WebView webView, String jsFunName);

    public abstract void onProgressChanged(WebView webView, int progress);

    public abstract void onReceivedTitle(WebView webView, String webTitle);

    public abstract void returnURL(WebView webView, String returnUrl);

    public abstract void onPageFinished(WebView webView, String uri);

    public abstract void onReceivedError(WebView webView, int errorCode, String description, String failingUrl);
}
