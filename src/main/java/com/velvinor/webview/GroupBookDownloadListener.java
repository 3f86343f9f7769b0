/*
 * Download callback for a group book. When the task reaches state 130, it moves the file from the
 * download manager's save path into the group folder under the requested name and type. It then
 * registers that path with the host as a local book and posts a completion message with what = 1
 * to the host's uiHandler.
 */
package com.velvinor.webview;

import android.os.Message;

import cn.velvinor.service.dulmgr.callback.DownloadCallback;
import cn.velvinor.service.dulmgr.task.DownloadTask;

import com.miverel.sunshinereader.logo.BookPaths;

import java.io.File;

class GroupBookDownloadListener implements DownloadCallback
{
    final GroupBookDownloadThread task;

    GroupBookDownloadListener(GroupBookDownloadThread task)
    {
        this.task = task;
    }

    @Override
    public void onStateChanged(DownloadTask tasker)
    {
        if(tasker.getTaskState() == 130)
        {
            File tempFile = new File(tasker.getDownloadSavePath() + tasker.getFileName());
            File destFile = new File(BookPaths.groupDir + task.groupId + task.topicId + "/" + task.fileName + "." + task.fileType);
            // If the rename fails, the book is not added and no message is sent.
            if(!tempFile.renameTo(destFile))
            {
                return;
            }
            task.outer.host.addLocalBook(BookPaths.groupDir + task.groupId + task.topicId + "/" + task.fileName + "." + task.fileType);
            Message m = new Message();
            m.what = 1;
            m.obj = task.fileName + "." + task.fileType + "下载完成，请到书架查看";
            task.outer.host.uiHandler.sendMessage(m);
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
