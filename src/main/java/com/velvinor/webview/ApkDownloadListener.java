/*
 * Reacts to download task events for a JsBridgeHandler. On task creation it stores the task on the
 * handler. When the task reaches state 130 it builds a file path from the stored directory and the
 * file name of the handler's stored task, and for names ending in .apk it launches a VIEW intent
 * with the package-archive MIME type.
 */
package com.velvinor.webview;

import android.content.Intent;
import android.net.Uri;

import cn.velvinor.service.dulmgr.callback.DownloadCallback;
import cn.velvinor.service.dulmgr.task.DownloadTask;

import java.io.File;

class ApkDownloadListener implements DownloadCallback {
   final JsBridgeHandler handler;
   final String path;

   ApkDownloadListener(JsBridgeHandler handler, String path) {
      this.handler = handler;
      this.path = path;
   }

   @Override
   public void onStateChanged(DownloadTask task) {
      // Only state 130 leads to the install path; every other state is ignored.
      if(130 == task.getTaskState()) {
         this.handler.showToast("下载完成");
         // The file name comes from the task that onTaskCreated saved on the handler, so that call
         // must already have run.
         String filePath = this.path + this.handler.downloadTask.getFileName();
         if(filePath != null && filePath.endsWith(".apk")) {
            try {
               Intent intent = new Intent("android.intent.action.VIEW");
               intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
               this.handler.context.startActivity(intent);
            } catch (Exception e) {
               e.printStackTrace();
               this.handler.showToast("安装失败");
            }
         }
      }

   }

   @Override
   public void onTaskCreated(DownloadTask task) {
      if(task != null) {
         this.handler.showToast("单本书已开始下载，到任务栏可以查看下载进度");
      }

      // The task is stored even when it is null, replacing whatever task the handler held before.
      this.handler.downloadTask = task;
   }

   @Override
   public boolean onNotificationClick(DownloadTask task) {
      return false;
   }
}
