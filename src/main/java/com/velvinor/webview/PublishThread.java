/*
 * Background thread that hands a file upload to the shared TaskManager, passing the constant 12,
 * the form params, the upload path and the files. It attaches a PublishListener, which deletes
 * tempFile and shows the result when the task ends.
 */
package com.velvinor.webview;

import cn.velvinor.service.dulmgr.TaskManager;

import java.io.File;
import java.util.Map;

class PublishThread extends Thread
{
    final BaseWebPage host;
    final Map params;
    final String uploadPath;
    final Map files;
    final File tempFile;

    PublishThread(BaseWebPage host, Map params, String uploadPath, Map files, File tempFile)
    {
        super();
        this.host = host;
        this.params = params;
        this.uploadPath = uploadPath;
        this.files = files;
        this.tempFile = tempFile;
    }

    @Override
    public void run()
    {
        TaskManager.getInstance(host.activity).addFileTask(12, params, this.uploadPath, this.files, new PublishListener(this));
    }
}
