/*
 * Reacts to state changes of a download task run for a PostThread. On either of two specific state
 * codes it deletes the owner's local file and shows one of two toasts on the owner's screen. Any
 * other state leaves the file and shows nothing.
 */
package com.velvinor.webview;

import cn.velvinor.service.dulmgr.callback.DownloadCallback;
import cn.velvinor.service.dulmgr.task.DownloadTask;

class PublishResultListener implements DownloadCallback {
    final PostThread owner;

    PublishResultListener(PostThread task) {
        owner = task;
    }

    @Override
    public void onStateChanged(DownloadTask task) {
        if (task.getTaskState() == 134) {
            owner.localFile.delete();
            owner.screen.showToast("\u53d1\u8868\u6210\u529f");
        } else if (task.getTaskState() == 67) {
            owner.localFile.delete();
            owner.screen.showToast("\u53d1\u8868\u5931\u8d25");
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
