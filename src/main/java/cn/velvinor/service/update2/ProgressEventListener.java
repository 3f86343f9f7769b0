/*
 * Download callback that reports a patch download to the owner's shared listener. State 56, and a
 * task created in state 58, report result 4, code 22 only when the owner's isCodeFour accepts
 * taskId. State 130 either verifies the file or, for the other status kind, reports code 7 with
 * taskId as the result.
 */
package cn.velvinor.service.update2;

import android.os.Handler;
import android.os.Looper;

import cn.velvinor.service.dulmgr.callback.DownloadCallback;
import cn.velvinor.service.dulmgr.task.DownloadTask;
import cn.velvinor.service.message.UpdateUtils;
import cn.velvinor.service.update.model.Patch;

/**
 * Download callback for patches saved to the owner's channel directory. onNotificationClick always
 * returns false.
 */
class ProgressEventListener implements DownloadCallback {
    final UpdateManager owner;
    private final int taskId;
    private final int requestId;
    private final Patch info;
    private final boolean silent;
    private final String name;

    ProgressEventListener(UpdateManager updateManager, int taskId, int requestId, Patch patch, boolean silent, String name) {
        this.owner = updateManager;
        this.taskId = taskId;
        this.requestId = requestId;
        this.info = patch;
        this.silent = silent;
        this.name = name;
    }

    @Override
    public void onStateChanged(DownloadTask task) {
        if (56 == task.getTaskState()) {
            if (this.owner.isCodeFour(this.taskId)) {
                this.owner.listener.onResult(this.requestId, 4, 22, this.info.getBuild());
            }
        } else if (130 != task.getTaskState()) {
        } else {
            // Reached only for state 130; a patch that matches neither status check gets no
            // report.
            if (UpdateUtils.isStatusCode100(this.info)) {
                // State 130 verifies the file in the owner's channel directory, using the file
                // name taken from name, on the main thread, where the owner's listener runs.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        owner.verifyPatchFile(silent, requestId, owner.channel, UpdateUtils.getFileName(name), taskId, info);
                    }
                });
            } else if (UpdateUtils.isStatusCode101(this.info)) {
                // Here the second slot carries taskId, while the 56 and 58 paths pass a fixed 4.
                this.owner.listener.onResult(this.requestId, this.taskId, 7, this.info.getBuild());
            }
        }
    }

    @Override
    public void onTaskCreated(DownloadTask task) {
        // Only a task that is already in state 58 when created is reported; later states arrive
        // through onStateChanged.
        if (58 == task.getTaskState() && this.owner.isCodeFour(this.taskId)) {
            this.owner.listener.onResult(this.requestId, 4, 22, this.info.getBuild());
        }
    }

    @Override
    public boolean onNotificationClick(DownloadTask downloadTask) {
        return false;
    }
}
