/*
 * Stand-in for the web view of the Android-PullToRefresh library, which no package registry
 * serves. Written for this project from the calls the app makes: the project's IydWebView inside a
 * PullToRefreshBase, pulled down at the top of the page to refresh it.
 */
package com.velvinor.tabview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.velvinor.webview.IydWebView;

public class PullToRefreshWebView extends PullToRefreshBase {

    public PullToRefreshWebView(Context context) {
        super(context);
    }

    public PullToRefreshWebView(Context context, int mode) {
        super(context, mode);
    }

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        // The layout attributes (id, size) belong to this wrapper, not to the page inside.
        return new IydWebView(context);
    }

    @Override
    public IydWebView getRefreshableView() {
        return (IydWebView) super.getRefreshableView();
    }

    @Override
    public IydWebView getWebView() {
        return getRefreshableView();
    }

    @Override
    protected boolean isReadyForPullDown() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullUp() {
        IydWebView webView = getRefreshableView();
        float contentBottom = (float) Math.floor(webView.getContentHeight() * webView.getScale());
        return webView.getScrollY() >= contentBottom - webView.getHeight();
    }
}
