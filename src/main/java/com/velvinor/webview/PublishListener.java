/*
 * Upload callback for PublishThread. On state 134 it deletes the thread's temporary file and shows
 * a success toast; on state 67 it deletes the file and shows a failure toast. Any other state
 * leaves the file in place.
 */
package com.velvinor.webview;

import android.widget.Toast;

import cn.velvinor.service.dulmgr.callback.DownloadCallback;
import cn.velvinor.service.dulmgr.task.DownloadTask;
import cn.velvinor.ui.ToastHelper;

class PublishListener implements DownloadCallback
{
    final PublishThread task;

    PublishListener(PublishThread task)
    {
        super();
        this.task = task;
    }

    @Override
    public void onStateChanged(DownloadTask tasker)
    {
        // Only these two end states delete the temporary file, so a task that reaches neither
        // keeps it on disk.
        if(tasker.getTaskState() == 134)
        {
            task.tempFile.delete();
            ToastHelper.makeText(task.host.activity, "发表成功", Toast.LENGTH_SHORT).show();
        }
        else if(tasker.getTaskState() == 67)
        {
            task.tempFile.delete();
            ToastHelper.makeText(task.host.activity, "发表失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onTaskCreated(DownloadTask tasker)
    {
    }

    @Override
    public boolean onNotificationClick(DownloadTask tasker)
    {
        return false;
    }

}
