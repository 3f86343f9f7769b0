/*
 * Image-share counterpart of BindRetryListener: after ShareBridge.shareWithBinding logs out an
 * unbound platform, it toasts the returned text and binds platform 1, handing the profile to
 * ImageProfileListener.
 */
package com.velvinor.tabview.util;

import android.content.Context;
import android.widget.Toast;

import cn.velvinor.service.sharemgr.ShareHelper;
import cn.velvinor.service.sharemgr.ShareListener;
import cn.velvinor.ui.ToastHelper;

final class ImageBindRetryListener implements ShareListener {
    /**
     * ImageProfileListener reads all five fields back to repeat the image share with the caller's
     * listener.
     */
    final Context context;
    final int platform;
    final String text;
    final String imagePath;
    final ShareListener imageListener;

    ImageBindRetryListener(Context context, int platform, String text,
                           String imagePath, ShareListener imageListener) {
        this.context = context;
        this.platform = platform;
        this.text = text;
        this.imagePath = imagePath;
        this.imageListener = imageListener;
    }

    @Override
    public void onResult(int requestCode, String data) {
        ToastHelper.makeText(context, data, Toast.LENGTH_SHORT).show();
        ShareHelper.bindPlatform(context, 1, new ImageProfileListener(this));
    }
}
