/*
 * Posted by UploadCallback for its failure states. It dismisses the activity's loading dialog and
 * shows a short upload-error toast.
 */
package cn.velvinor.ui.softwaresetting;

import android.widget.Toast;

import cn.velvinor.ui.ToastHelper;

class UploadFailureRunnable implements Runnable {

    final UploadCallback owner;

    UploadFailureRunnable(UploadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.loadingDialog.dismiss();
        ToastHelper.makeText(owner.activity, owner.activity.getResources().getText(R.string.str_common_upload_error), Toast.LENGTH_SHORT).show();
    }
}
