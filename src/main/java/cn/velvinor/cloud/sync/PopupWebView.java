/*
 * Popup WebView controller that serves a fixed URL and no extra parameters. When the popup hands
 * control back, it re-runs the owning panel's show hook. WebViewListener creates it from a view_to
 * call.
 */
package cn.velvinor.cloud.sync;

import android.app.Activity;

import com.velvinor.webview.PopupController;

class PopupWebView extends PopupController {
    final WebViewListener owner;
    final String url;
    final String postData;

    PopupWebView(WebViewListener owner, Activity activity, String url, String postData) {
        super(activity);
        this.owner = owner;
        this.url = url;
        this.postData = postData;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getExtraParams() {
        return "";
    }

    @Override
    public void onPopupReady() {
    }

    @Override
    public void onErrorChanged(boolean isOnErrorDirty) {

    }

    /**
     * Reaches the panel through the listener, so a page closed by the popup gets its onShow again.
     */
    @Override
    public void resumeParent() {
        owner.host.onShow();
    }

    @Override
    public void onDismissed() {

    }
}
