/*
 * Handles the loading dialog's cancel button: it calls the given listener's onDismiss with the
 * dialog first, then dismisses it; either one may be null.
 */
package cn.velvinor.ui;

import android.content.DialogInterface;
import android.view.View;

final class LoadingDialogClickListener implements View.OnClickListener {

    final DialogInterface.OnDismissListener listener;
    final LoadingDialog loadingDialog;

    LoadingDialogClickListener(DialogInterface.OnDismissListener listener, LoadingDialog loadingDialog) {
        this.listener = listener;
        this.loadingDialog = loadingDialog;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            this.listener.onDismiss(loadingDialog);
        }

        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
