/*
 * Background thread that queues a group book download with the shared TaskManager, saving into the
 * folder built from groupDir, group id and topic id. The listener it attaches later reads this
 * thread's fields to name and place the finished file.
 */
package com.velvinor.webview;

import cn.velvinor.service.dulmgr.TaskManager;

import com.miverel.sunshinereader.logo.BookPaths;

class GroupBookDownloadThread extends Thread
{
    final WebViewEventHandler outer;
    final String url;
    final String groupId;
    final String topicId;
    final String fileName;
    final String fileType;

    GroupBookDownloadThread(WebViewEventHandler outer, String url, String groupId, String topicId, String fileName, String fileType)
    {
        this.outer = outer;
        this.url = url;
        this.groupId = groupId;
        this.topicId = topicId;
        this.fileName = fileName;
        this.fileType = fileType;
    }

    @Override
    public void run()
    {
        TaskManager.getInstance(this.outer.host.activity).addTask(this.url, BookPaths.groupDir + groupId + topicId + "/", new GroupBookDownloadListener(this));
    }
}
