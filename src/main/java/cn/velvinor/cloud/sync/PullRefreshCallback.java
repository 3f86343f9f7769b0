/*
 * Adapts MiniIndexPage to the search panel: a loaded page result is passed to the panel as a URL
 * to load, and an empty result makes the panel show its error view.
 */
package cn.velvinor.cloud.sync;

import android.content.Context;

import cn.velvinor.mini.web.MiniIndexPage;

import com.velvinor.tabview.view.PullToRefreshCustomView;

class PullRefreshCallback extends MiniIndexPage {
    final SearchPanel host;

    PullRefreshCallback(SearchPanel panel, Context context, PullToRefreshCustomView pullView) {
        super(context, pullView);
        host = panel;
    }

    @Override
    public void onPageLoaded(String result) {
        // The result string is passed to loadUrl exactly as received, with nothing added or
        // checked.
        host.loadUrl(result);
    }

    @Override
    public void showEmptyView() {
        host.showError();
    }
}
