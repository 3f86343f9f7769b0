/*
 * Thread wrapper for the owner's requestModuleUpdate, called with true first and false last. Every
 * value is captured at construction, so the thread reads only its own final fields.
 */
package cn.velvinor.service.update2;

import cn.velvinor.service.update.callback.ResultCallback;

class DownloadWithSourceThread extends Thread {
    final UpdateManager owner;
    private final int taskId;
    private final String path;
    private final int type;
    private final String url;
    private final String fileName;
    private final String referrer;
    private final String title;
    private final ResultCallback reporter;

    DownloadWithSourceThread(UpdateManager updateManager, int taskId, String path, int type, String url, String fileName, String referrer, String title, ResultCallback resultCallback) {
        this.owner = updateManager;
        this.taskId = taskId;
        this.path = path;
        this.type = type;
        this.url = url;
        this.fileName = fileName;
        this.referrer = referrer;
        this.title = title;
        this.reporter = resultCallback;
    }

    @Override
    public void run() {
        // The title sits between referrer and the callback, in the same order as the constructor's
        // parameters.
        this.owner.requestModuleUpdate(true, this.taskId, this.path, this.type, this.url, this.fileName, this.referrer, this.title, this.reporter, false);
    }
}
