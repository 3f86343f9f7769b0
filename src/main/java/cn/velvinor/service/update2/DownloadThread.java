/*
 * Thread wrapper that runs the owner's requestUpdate away from the calling thread, passing the
 * stored request values unchanged with true as the first argument and false as the last.
 * FallbackDownloadTask makes the same call with false first, as a Runnable that catches
 * exceptions; this thread has no catch around the call.
 */
package cn.velvinor.service.update2;

import cn.velvinor.service.update.callback.ResultCallback;

class DownloadThread extends Thread {
    final UpdateManager owner;
    private final int taskId;
    private final String path;
    private final int type;
    private final String url;
    private final String fileName;
    private final String referrer;
    private final ResultCallback reporter;

    DownloadThread(UpdateManager updateManager, int taskId, String path, int type, String url, String fileName, String referrer, ResultCallback resultCallback) {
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
        this.owner.requestUpdate(true, this.taskId, this.path, this.type, this.url, this.fileName, this.referrer, this.reporter, false);
    }
}
