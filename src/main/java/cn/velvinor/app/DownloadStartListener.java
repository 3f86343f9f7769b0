/*
 * Forwards web view download requests to the fragment, passing only the URL and dropping user
 * agent, disposition, MIME type and length.
 */
package cn.velvinor.app;

import android.webkit.DownloadListener;

class DownloadStartListener implements DownloadListener {
    final WebFragment fragment;

    DownloadStartListener(WebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        fragment.onDownloadStart(url);
    }
}
