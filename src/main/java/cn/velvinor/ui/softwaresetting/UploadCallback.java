/*
 * Receives state changes for the upload queued by SoftWareSetting.uploadFile and passes the UI
 * work to the activity's handler. Task creation and notification clicks are ignored; notification
 * clicks return false.
 */
package cn.velvinor.ui.softwaresetting;

import cn.velvinor.service.dulmgr.callback.DownloadCallback;
import cn.velvinor.service.dulmgr.task.DownloadTask;

class UploadCallback implements DownloadCallback {
    final SoftWareSetting activity;

    UploadCallback(SoftWareSetting activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(DownloadTask task) {
        //上传文件
        switch (task.getTaskState()) {
            // On state 134 the file at customBgPath is encoded and LogoUpdateRunnable is posted.
            // The loading dialog is then dismissed directly on this callback's thread, even if
            // encoding or posting threw.
            case 134:
                try {
                    String usrLogoBase64 = SoftWareSetting.readFileBase64(SoftWareSetting.customBgPath);
                    activity.postToUi(new LogoUpdateRunnable(this, usrLogoBase64));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                activity.loadingDialog.dismiss();
                break;
            // States 63 and 320 share the failure path. All other states are ignored.
            case 63:
            case 320:
                activity.postToUi(new UploadFailureRunnable(this));
                break;
        }
    }

    @Override
    public void onTaskCreated(DownloadTask task) {
    }

    @Override
    public boolean onNotificationClick(DownloadTask task) {
        return false;
    }
}
