package cn.velvinor.ui;

import cn.velvinor.service.webapi.WebViewManager;

/**
 * Holds the web view manager whose page a RefreshTask reloads.
 */
class RefreshOwner {
    final WebViewManager owner;

    RefreshOwner(WebViewManager manager) {
        this.owner = manager;
    }
}
