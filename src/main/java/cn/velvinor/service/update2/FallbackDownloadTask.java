/*
 * Runnable that calls the owner's requestUpdate with false as its first argument. On any exception
 * it asks the owner to send result message 16 and then prints the stack trace.
 */
package cn.velvinor.service.update2;

import cn.velvinor.service.update.callback.ResultCallback;

class FallbackDownloadTask implements Runnable {
    final UpdateManager owner;
    private final int taskId;
    private final String path;
    private final int type;
    private final String url;
    private final String fileName;
    private final String referrer;
    private final ResultCallback reporter;

    FallbackDownloadTask(UpdateManager updateManager, int taskId, String path, int type, String url, String fileName, String referrer, ResultCallback resultCallback) {
        this.owner = updateManager;
        this.taskId = taskId;
        this.path = path;
        this.type = type;
        this.url = url;
        this.fileName = fileName;
        this.referrer = referrer;
        this.reporter = resultCallback;
    }

    @Override
    public void run() {
        // Catching here keeps the exception from escaping run, so whatever executes this Runnable
        // sees it complete, and the failure surfaces only as message 16.
        try {
            this.owner.requestUpdate(false, this.taskId, this.path, this.type, this.url, this.fileName, this.referrer, this.reporter, false);
        } catch (Exception e) {
            this.owner.sendResultMessage(false, 16);
            e.printStackTrace();
        }
    }
}
