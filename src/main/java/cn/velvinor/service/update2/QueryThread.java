/*
 * Background thread for a query that the owner saves. The returned patch is dropped, so the caller
 * learns the outcome only through whatever queryAndSave does with the callback.
 */
package cn.velvinor.service.update2;

import cn.velvinor.service.update.callback.ResultCallback;

/**
 * Runs queryAndSave with 102 off the UI thread and ignores the patch it returns.
 */
class QueryThread extends Thread {
    final UpdateManager owner;
    private final int taskId;
    private final String path;
    private final int type;
    private final ResultCallback reporter;

    QueryThread(UpdateManager updateManager, int taskId, String path, int type, ResultCallback resultCallback) {
        this.owner = updateManager;
        this.taskId = taskId;
        this.path = path;
        this.type = type;
        this.reporter = resultCallback;
    }

    @Override
    public void run() {
        // The 102 argument is fixed here, as it is in ResumeThread and RetryThread.
        this.owner.queryAndSave(this.taskId, this.path, this.type, 102, this.reporter);
    }
}
