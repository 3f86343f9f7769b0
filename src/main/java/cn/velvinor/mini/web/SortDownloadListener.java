package cn.velvinor.mini.web;

import cn.velvinor.service.dulmgr.callback.DownloadCallback;
import cn.velvinor.service.dulmgr.task.DownloadTask;

/**
 * Download progress for cached resources is ignored, and onTaskFailed returns false for every
 * task.
 */
class SortDownloadListener implements DownloadCallback {
    final SortIndexLoader owner;

    SortDownloadListener(SortIndexLoader loader) {
        this.owner = loader;
    }

    @Override
    public void onTaskStarted(DownloadTask task) {

    }

    @Override
    public void onTaskFinished(DownloadTask task) {

    }

    @Override
    public boolean onTaskFailed(DownloadTask task) {
        return false;
    }
}
