/*
 * Download callback handed to TaskManager by Test: it does nothing on state changes or task
 * creation, and answers false whenever a notification click is reported.
 */
package cn.velvinor.service.dulmgr.activity;

import cn.velvinor.service.dulmgr.callback.DownloadCallback;
import cn.velvinor.service.dulmgr.task.DownloadTask;

class NoOpTaskCallback implements DownloadCallback
{
    final Test test;

    NoOpTaskCallback ( Test test )
    {
        this.test = test;
    }

    @Override
    public void onStateChanged ( DownloadTask task )
    {
    }

    @Override
    public boolean onNotificationClick ( DownloadTask task )
    {
        return false;
    }

    @Override
    public void onTaskCreated ( DownloadTask task )
    {
    }
}
