/*
 * Download callback for a retry that sends results to a caller-supplied callback and saves under
 * path. States 56 and 58 report result 4, code 22 only when the owner's isCodeFour accepts taskId.
 * State 130 verifies the file through verifyPatchFileWithListener or reports code 7, depending on
 * the patch's status.
 */
package cn.velvinor.service.update2;

import cn.velvinor.service.dulmgr.callback.DownloadCallback;
import cn.velvinor.service.dulmgr.task.DownloadTask;
import cn.velvinor.service.update.callback.ResultCallback;
import cn.velvinor.service.message.UpdateUtils;
import cn.velvinor.service.update.model.Patch;

class RetryEventListener implements DownloadCallback {
    final UpdateManager owner;
    private final int taskId;
    private final ResultCallback reporter;
    private final int requestId;
    private final Patch info;
    private final boolean force;
    private final String path;
    private final String name;

    RetryEventListener(UpdateManager updateManager, int taskId, ResultCallback resultCallback, int requestId, Patch patch, boolean force, String path, String name) {
        this.owner = updateManager;
        this.taskId = taskId;
        this.reporter = resultCallback;
        this.requestId = requestId;
        this.info = patch;
        this.force = force;
        this.path = path;
        this.name = name;
    }

    @Override
    public void onStateChanged(DownloadTask task) {
        if (56 == task.getTaskState()) {
            if (this.owner.isCodeFour(this.taskId)) {
                this.reporter.onResult(this.requestId, 4, 22, this.info.getBuild());
            }
        } else if (130 != task.getTaskState()) {
        } else {
            // Reached only for state 130; a patch that matches neither status check gets no
            // report.
            if (UpdateUtils.isStatusCode100(this.info)) {
                // Unlike ProgressEventListener, verification runs directly on the callback's
                // thread without posting to the main looper, with path as the directory and the
                // file name taken from name.
                this.owner.verifyPatchFileWithListener(this.force, this.requestId, this.path, UpdateUtils.getFileName(this.name), this.taskId, this.info, this.reporter);
            } else if (UpdateUtils.isStatusCode101(this.info)) {
                // The second slot carries taskId, as in ProgressEventListener.
                this.reporter.onResult(this.requestId, this.taskId, 7, this.info.getBuild());
            }
        }
    }

    @Override
    public void onTaskCreated(DownloadTask task) {
        if (58 == task.getTaskState() && this.owner.isCodeFour(this.taskId)) {
            // As in onStateChanged, this result goes to reporter.
            this.reporter.onResult(this.requestId, 4, 22, this.info.getBuild());
        }
    }

    @Override
    public boolean onNotificationClick(DownloadTask downloadTask) {
        return false;
    }
}
