/*
 * Download callback tied to a caller-supplied ResultCallback and save path. States 56 and 58
 * report code 8 with the patch's build. State 130 either hands the file to the owner's patchHelper
 * or reports code 7, depending on the patch's status. No isCodeFour check applies.
 */
package cn.velvinor.service.update2;

import cn.velvinor.service.dulmgr.callback.DownloadCallback;
import cn.velvinor.service.dulmgr.task.DownloadTask;
import cn.velvinor.service.update.callback.ResultCallback;
import cn.velvinor.service.message.ErrorMessages;
import cn.velvinor.service.message.UpdateUtils;
import cn.velvinor.service.update.model.Patch;

class ReportEventListener implements DownloadCallback {
    final UpdateManager owner;
    private final ResultCallback reporter;
    private final int taskId;
    private final int requestId;
    private final Patch info;
    private final String path;
    private final String name;

    ReportEventListener(UpdateManager updateManager, ResultCallback resultCallback, int taskId, int requestId, Patch patch, String path, String name) {
        this.owner = updateManager;
        this.reporter = resultCallback;
        this.taskId = taskId;
        this.requestId = requestId;
        this.info = patch;
        this.path = path;
        this.name = name;
    }

    @Override
    public void onStateChanged(DownloadTask task) {
        if (56 == task.getTaskState()) {
            // taskId goes first and requestId second, the reverse of the order
            // ProgressEventListener uses in its onResult calls.
            this.reporter.onResult(this.taskId, this.requestId, 8, this.info.getBuild());
        } else if (130 == task.getTaskState()) {
            if (UpdateUtils.isStatusCode100(this.info)) {
                // The prompt is handed reporter, along with the path and name given here.
                this.owner.patchHelper.handleDownloadResult(this.taskId, this.info, ErrorMessages.getMessage(113), this.path, this.name, this.reporter);
            } else if (UpdateUtils.isStatusCode101(this.info)) {
                // A patch that matches neither status check gets no report.
                this.reporter.onResult(this.taskId, this.requestId, 7, this.info.getBuild());
            }
        }
    }

    @Override
    public void onTaskCreated(DownloadTask task) {
        // Only a task that is already in state 58 when created is reported, with the same code 8
        // as state 56.
        if (58 == task.getTaskState()) {
            this.reporter.onResult(this.taskId, this.requestId, 8, this.info.getBuild());
        }
    }

    @Override
    public boolean onNotificationClick(DownloadTask downloadTask) {
        return false;
    }
}
