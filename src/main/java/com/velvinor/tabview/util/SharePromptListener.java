/*
 * Shows the share result as a short toast; ShareBridge.shareTextWithBinding uses it when the
 * platform is already bound.
 */
package com.velvinor.tabview.util;

import android.content.Context;
import android.widget.Toast;

import cn.velvinor.service.sharemgr.ShareListener;
import cn.velvinor.ui.ToastHelper;

final class SharePromptListener implements ShareListener {
    final Context context;

    SharePromptListener(Context context) {
        this.context = context;
    }

    @Override
    public void onResult(int requestCode, String data) {
        // Other request codes and null data produce nothing.
        if (data != null && requestCode == 0)
            ToastHelper.makeText(context, data, Toast.LENGTH_SHORT).show();
    }
}
