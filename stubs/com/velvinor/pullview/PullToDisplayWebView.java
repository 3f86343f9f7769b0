/*
 * Stand-in for the "pull to display" web view of the pull-view library, which no package registry
 * serves. Written for this project from the calls the app makes: the project's IydWebView inside a
 * PullToRefreshBase whose pull down at the top of the page displays the page's title and address
 * in the line above it; letting go closes the line again, and no refresh is made.
 */
package com.velvinor.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import com.velvinor.tabview.view.PullToRefreshBase;
import com.velvinor.webview.IydWebView;

public class PullToDisplayWebView extends PullToRefreshBase {

    public PullToDisplayWebView(Context context) {
        super(context);
    }

    public PullToDisplayWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        // The layout attributes (id, size) belong to this wrapper, not to the page inside.
        return new IydWebView(context);
    }

    @Override
    public WebView getWebView() {
        return (WebView) getRefreshableView();
    }

    public void loadUrl(String url) {
        getWebView().loadUrl(url);
    }

    @Override
    protected boolean isReadyForPullDown() {
        return getWebView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullUp() {
        return false;
    }

    /** While pulled, the line shows what page is loaded instead of a refresh prompt. */
    @Override
    protected CharSequence getLabel(int state, int pullingFrom) {
        if (state == STATE_RESET) {
            return "";
        }
        WebView webView = getWebView();
        String title = webView.getTitle();
        String url = webView.getUrl();
        if (title == null || title.length() == 0) {
            return url == null ? "" : url;
        }
        return url == null ? title : title + "  " + url;
    }
}
