/*
 * Contract for a web page source: its URL, its URL interception and its cleanup.
 */
package cn.velvinor.mini.web;

import android.webkit.WebView;

public abstract interface WebPageController {
    public String getUrl();
    public boolean shouldOverrideUrl(WebView view, String url);
    public void release();
}
