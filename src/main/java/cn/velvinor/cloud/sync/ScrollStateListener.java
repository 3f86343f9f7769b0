package cn.velvinor.cloud.sync;

import android.view.View;

import com.velvinor.pullview.DisplayUtils;
import com.velvinor.webview.BoundsListener;

/**
 * Hides the header views while scrolling down past them and shows them again near the top.
 */
class ScrollStateListener implements BoundsListener {
    final SearchPanel host;
    ScrollStateListener(SearchPanel panel) {
        host = panel;
    }

    @Override
    public void onBoundsChanged(int l, int t, int oldL, int oldT) {
        // Mode 3 also has the empty view above the overlay, so its hide threshold is the sum of
        // both heights.
        if (host.mode == 3) {
            int height = host.emptyView.getHeight();
            int height2 = host.overlay.getHeight();
            if (host.webView.getScrollY() > (height + height2) && t > oldT) {
                host.emptyView.setVisibility(View.GONE);
                host.overlay.setVisibility(View.GONE);
            } else {
                host.emptyView.setVisibility(View.VISIBLE);
            }
            // This runs after the hide rule, so within 20dp plus the search bar height of the top,
            // both views end up visible.
            if (host.webView.getScrollY() < DisplayUtils.dipToPx(host.activity, 20.0F) + host.searchBar.getHeight()) {
                host.emptyView.setVisibility(View.VISIBLE);
                host.overlay.setVisibility(View.VISIBLE);
            }

        } else {
            int height2 = host.overlay.getHeight();
            if (host.webView.getScrollY() > (height2) && t > oldT) {
                host.overlay.setVisibility(View.GONE);
            }
            if (host.webView.getScrollY() < DisplayUtils.dipToPx(host.activity, 20.0F) + host.searchBar.getHeight()) {
                host.overlay.setVisibility(View.VISIBLE);
            }
        }
    }
}
