package com.sina.weibo.sdk.a;

import android.view.View;

/**
 * Stand-in for part of the Sina Weibo SDK, which is not served by Maven Central; written from the
 * calls in this project only. Close button of the sign-in dialog e: closes it and reports a cancel.
 */
class f implements View.OnClickListener {
    private final e dialog;

    f(e dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (dialog.h != null) {
            dialog.h.a();
        }
    }
}
