/*
 * Popup that shows a url requested by page JavaScript through WebViewEventHandler. It adds no
 * extra parameters and ignores ready, error and dismiss events. When asked to resume its parent,
 * it calls the host page's onShow.
 */
package com.velvinor.webview;

import android.app.Activity;

class PopupWebViewWindow extends PopupController
{
    final WebViewEventHandler outer;
    final String url;
    final String postData;

    PopupWebViewWindow(WebViewEventHandler outer, Activity acitvity, String url, String postData)
    {
        super(acitvity);
        this.outer = outer;
        this.url = url;
        this.postData = postData;
    }

    @Override
    public String getExtraParams()
    {
        return "";
    }

    @Override
    public void onPopupReady()
    {
    }

    @Override
    public void onErrorChanged(boolean hasError)
    {
    }

    @Override
    public String getUrl()
    {
        return this.url;
    }

    @Override
    public void resumeParent()
    {
        this.outer.host.onShow();
    }

    @Override
    public void onDismissed()
    {
    }
}
