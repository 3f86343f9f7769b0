/*
 * Supplies the popup controller with a URL chosen by the web page and empty extra params. Of its
 * callbacks only resumeParent acts, calling the owning fragment's onResume so that a pending
 * refresh flag can reload the page under the popup.
 */
package cn.velvinor.app;

import android.app.Activity;

import com.velvinor.webview.PopupController;

class PopupWebView extends PopupController {
    final WebViewListener listener;
    final String url;
    final String postData;

    PopupWebView(WebViewListener listener, Activity activity, String url, String postData) {
        super(activity);
        this.listener = listener;
        this.url = url;
        this.postData = postData;
    }

    @Override
    public void onPopupReady() {
    }

    @Override
    public void onErrorChanged(boolean hasError) {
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
    public void onDismissed() {
    }

    @Override
    public void resumeParent() {
        listener.fragment.onResume();
    }
}
