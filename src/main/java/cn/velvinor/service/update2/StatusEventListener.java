/*
 * Download callback for a file saved in the owner's channel that reports through the owner's
 * listener. States 56 and 58 report code 8 with the patch's build. State 130 hands the file to
 * patchHelper with message 113 or reports code 7, depending on the patch's status. It matches
 * ReportEventListener except that the directory and callback come from the owner.
 */
package cn.velvinor.service.update2;

import cn.velvinor.service.dulmgr.callback.DownloadCallback;
import cn.velvinor.service.dulmgr.task.DownloadTask;
import cn.velvinor.service.message.ErrorMessages;
import cn.velvinor.service.message.UpdateUtils;
import cn.velvinor.service.update.model.Patch;

class StatusEventListener implements DownloadCallback {
    final UpdateManager owner;
    private final int taskId;
    private final int requestId;
    private final Patch info;
    private final String name;

    StatusEventListener(UpdateManager updateManager, int taskId, int requestId, Patch patch, String name) {
        this.owner = updateManager;
        this.taskId = taskId;
        this.requestId = requestId;
        this.info = patch;
        this.name = name;
    }

    @Override
    public void onStateChanged(DownloadTask task) {
        if (56 == task.getTaskState()) {
            // No isCodeFour check applies, so each state 56 change and each task created in state
            // 58 gets a report.
            this.owner.listener.onResult(this.taskId, this.requestId, 8, this.info.getBuild());
        } else if (130 == task.getTaskState()) {
            if (UpdateUtils.isStatusCode100(this.info)) {
                this.owner.patchHelper.handleDownloadResult(this.taskId, this.info, ErrorMessages.getMessage(113), this.owner.channel, this.name, this.owner.listener);
            } else if (UpdateUtils.isStatusCode101(this.info)) {
                this.owner.listener.onResult(this.taskId, this.requestId, 7, this.info.getBuild());
            }
        }
    }

    @Override
    public void onTaskCreated(DownloadTask task) {
        if (58 == task.getTaskState()) {
            this.owner.listener.onResult(this.taskId, this.requestId, 8, this.info.getBuild());
        }
    }

    @Override
    public boolean onNotificationClick(DownloadTask downloadTask) {
        return false;
    }
}
