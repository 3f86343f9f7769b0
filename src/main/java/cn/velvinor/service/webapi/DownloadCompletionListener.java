/*
 * Download callback that, when a task finishes in the matching state, installs the resulting APK
 * through JsBridge.
 */
package cn.velvinor.service.webapi;

import cn.velvinor.service.dulmgr.callback.DownloadCallback;
import cn.velvinor.service.dulmgr.task.DownloadTask;

class DownloadCompletionListener implements DownloadCallback {
    final JsBridge owner;

    DownloadCompletionListener(JsBridge jsBridge) {
        owner = jsBridge;
    }

    @Override
    public void onStateChanged(DownloadTask _task) {
        // At state 130, the save path and file name are joined by plain concatenation, so the save
        // path must end with a separator; only names ending in ".apk" reach installApk.
        if (130 == _task.getTaskState()) {
            String apkPath = _task.getDownloadSavePath() + _task.getFileName();
            if (apkPath != null && !apkPath.equals("") && apkPath.endsWith(".apk")) {
                owner.installApk(apkPath);
            }
        } else if (56 != _task.getTaskState() && 320 == _task.getTaskState()) {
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
