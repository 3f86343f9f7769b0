/*
 * Handles the result of logging out of an unbound platform in ShareBridge.shareText: it toasts the
 * result text and starts a bind on platform 1, whose profile goes to BindProfileListener.
 */
package com.velvinor.tabview.util;

import android.content.Context;
import android.widget.Toast;

import cn.velvinor.service.sharemgr.ShareHelper;
import cn.velvinor.service.sharemgr.ShareListener;
import cn.velvinor.ui.ToastHelper;

final class BindRetryListener implements ShareListener {
    /**
     * These fields are kept only so BindProfileListener can replay the original share.
     */
    final Context context;
    final int platform;
    final String shareText;
    final ShareListener listener;

    BindRetryListener(Context context, int platform, String shareText, ShareListener listener) {
        this.context = context;
        this.platform = platform;
        this.shareText = shareText;
        this.listener = listener;
    }

    @Override
    public void onResult(int requestCode, String data) {
        ToastHelper.makeText(context, data, Toast.LENGTH_SHORT).show();
        ShareHelper.bindPlatform(context, 1, new BindProfileListener(this));
    }
}
