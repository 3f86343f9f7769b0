/*
 * Download callback attached to each resource task that parseSortData queues. Created and
 * state-change events are ignored, and notification clicks are reported as not handled.
 */
package cn.velvinor.mini.web;

import cn.velvinor.service.dulmgr.callback.DownloadCallback;
import cn.velvinor.service.dulmgr.task.DownloadTask;

class SortDownloadListener implements DownloadCallback {
    final SortIndexLoader owner;

    SortDownloadListener(SortIndexLoader loader) {
        this.owner = loader;
    }

    @Override
    public void onTaskCreated(DownloadTask task) {

    }

    @Override
    public void onStateChanged(DownloadTask task) {

    }

    @Override
    public boolean onNotificationClick(DownloadTask task) {
        return false;
    }
}
