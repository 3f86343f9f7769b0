/*
 * Shows or hides the panel's header views as the WebView scrolls, comparing the scroll offset with
 * the header heights and reading the scroll direction from the new and old top values.
 */
package cn.velvinor.cloud.sync;

import android.view.View;

import cn.velvinor.webreader.reader.animation.DisplayUtil;
import com.velvinor.webview.BoundsListener;

class ScrollStateListener implements BoundsListener {
    final SearchPanel host;
    ScrollStateListener(SearchPanel panel) {
        host = panel;
    }

    @Override
    public void onBoundsChanged(int l, int t, int oldL, int oldT) {
        // Mode 3 hides both headerLayout and headerFrame, and other modes hide only headerFrame.
        if (host.mode == 3) {
            int height = host.headerLayout.getHeight();
            int frameHeight = host.headerFrame.getHeight();
            // Both views hide only when scrolling down (t > oldT) past their combined height. For
            // example, a layout of 100 px and a frame of 50 px hide at scrollY 151 or more, and
            // scrolling up shows the layout again.
            if (host.webView.getScrollY() > (height + frameHeight) && t > oldT) {
                host.headerLayout.setVisibility(View.GONE);
                host.headerFrame.setVisibility(View.GONE);
            } else {
                host.headerLayout.setVisibility(View.VISIBLE);
            }
            // This near-top check runs last, so within 20 dp plus the search bar height of the top
            // it overrides the hide above and shows both views.
            if (host.webView.getScrollY() < DisplayUtil.dpToPx(host.activity, 20.0F) + host.searchBar.getHeight()) {
                host.headerLayout.setVisibility(View.VISIBLE);
                host.headerFrame.setVisibility(View.VISIBLE);
            }

        } else {
            int frameHeight = host.headerFrame.getHeight();
            if (host.webView.getScrollY() > (frameHeight) && t > oldT) {
                host.headerFrame.setVisibility(View.GONE);
            }
            // The near-top rule here also wins over the hide above, because it runs after it.
            if (host.webView.getScrollY() < DisplayUtil.dpToPx(host.activity, 20.0F) + host.searchBar.getHeight()) {
                host.headerFrame.setVisibility(View.VISIBLE);
            }
        }
    }
}
