/*
 * Download listener for the ClientToWeb1 web view that ignores user agent, disposition, MIME type
 * and size, and passes only the URL to the activity's onPageTitle.
 */
package com.velvinor.webview;

import android.webkit.DownloadListener;

class DownloadStartListener implements DownloadListener {
    final ClientToWeb1 activity;

    DownloadStartListener(ClientToWeb1 web) {
        activity = web;
    }

    @Override
    public void onDownloadStart(String url, String UserAgent,String contentDisposition, String mimetype, long bytes) {
        activity.onPageTitle(url);
    }
}
