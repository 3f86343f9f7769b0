package com.sina.weibo.sdk.a;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Stand-in for part of the Sina Weibo SDK, which is not served by Maven Central; written from the
 * calls in this project only. Web view client of the sign-in dialog e: shows the progress dialog while
 * a page loads, and when the page reaches the redirect address hands that address to e and closes
 * the dialog.
 */
class g extends WebViewClient {
    private final e dialog;

    g(e dialog) {
        this.dialog = dialog;
    }

    private boolean isRedirect(String url) {
        String redirect = dialog.i == null ? null : dialog.i.b();
        return url != null && redirect != null && redirect.length() > 0 && url.startsWith(redirect);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (isRedirect(url)) {
            view.stopLoading();
            dialog.a(url);
            dialog.dismiss();
            return;
        }
        super.onPageStarted(view, url, favicon);
        if (dialog.d_3 != null && !dialog.d_3.isShowing()) {
            dialog.d_3.show();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (dialog.d_3 != null && dialog.d_3.isShowing()) {
            dialog.d_3.dismiss();
        }
        if (dialog.e != null) {
            dialog.e.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (dialog.h != null) {
            dialog.h.a(new com.sina.weibo.sdk.b.c(description));
        }
        dialog.dismiss();
    }
}
