package cn.velvinor.app;

import android.view.View;

/**
 * Retries a failed page: reloads the web view, hides the error panel and brings back the loading
 * view and overlay at 0%.
 */
class RetryClickListener implements View.OnClickListener {
    final WebFragment fragment;

    RetryClickListener(WebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.webView.reload();
        // Cleared so the next 100% progress shows the page instead of the error panel.
        fragment.loadFailed = false;
        fragment.errorLayout.setVisibility(View.GONE);
        fragment.progressText.setText("0%");
        fragment.loadingLayout.setVisibility(View.VISIBLE);
        fragment.loadingOverlay.setVisibility(View.VISIBLE);
    }
}
