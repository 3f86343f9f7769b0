/*
 * Runs after ShareBridge.shareTextWithBinding logs out an unbound platform. It toasts the result,
 * whatever its code, and binds platform 1. It passes itself to ShareProfileListener so the saved
 * text can be shared once binding is done.
 */
package com.velvinor.tabview.util;

import android.content.Context;
import android.widget.Toast;

import cn.velvinor.service.sharemgr.ShareHelper;
import cn.velvinor.service.sharemgr.ShareListener;
import cn.velvinor.ui.ToastHelper;

final class ShareRetryListener implements ShareListener {
    final Context context;
    final String text;

    ShareRetryListener(Context context, String text) {
        this.context = context;
        this.text = text;
    }

    @Override
    public void onResult(int requestCode, String data) {
        ToastHelper.makeText(context, data, Toast.LENGTH_SHORT).show();
        ShareHelper.bindPlatform(context, 1, new ShareProfileListener(this));
    }
}
