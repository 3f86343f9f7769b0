/*
 * Toasts the result of the share made after binding, whatever the request code, reaching the
 * context through ShareProfileListener and its ShareRetryListener.
 */
package com.velvinor.tabview.util;

import android.widget.Toast;

import cn.velvinor.service.sharemgr.ShareListener;
import cn.velvinor.ui.ToastHelper;

class ShareToastListener implements ShareListener {
    final ShareProfileListener parent;

    ShareToastListener(ShareProfileListener parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(int requestCode, String data) {
        ToastHelper.makeText(this.parent.parent.context, data, Toast.LENGTH_SHORT).show();
    }
}
