/*
 * Click handler that has the index page sync and refresh. The panel reference is kept but is not
 * used in onClick.
 */
package cn.velvinor.cloud.sync;

import android.view.View;

import cn.velvinor.mini.web.MiniIndexPage;

class RefreshClickListener implements View.OnClickListener {
    final SearchPanel host;
    final MiniIndexPage owner;
    RefreshClickListener(SearchPanel panel, MiniIndexPage p_page) {
        host = panel;
        owner = p_page;
    }

    @Override
    public void onClick(View v) {
        owner.syncAndRefresh();
    }
}
