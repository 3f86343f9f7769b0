/*
 * Receives state changes of a font download task and forwards them to the font menu's UI. State
 * 128 posts a ProgressTextUpdater. State 130 unzips the finished file into
 * BookPaths.fontDownloadDir and then posts a FontUpdateTask. Other states are ignored.
 */
package com.velvinor.iyd.menu;

import cn.velvinor.service.dulmgr.callback.DownloadCallback;
import cn.velvinor.service.dulmgr.task.DownloadTask;
import cn.velvinor.service.util.CommonUtils;

import com.miverel.sunshinereader.logo.BookPaths;

class FontDownloadListener implements DownloadCallback {

   final FontDownloadHandler handler;


   @Override
   public boolean onNotificationClick(DownloadTask task) {
      return true;
   }

   FontDownloadListener(FontDownloadHandler handler) {
      this.handler = handler;
   }

   @Override
   public void onStateChanged(DownloadTask task) {
      if(128 == task.getTaskState()) {
         if(this.handler.menu.getHostActivity() != null) {
            // runOnUiThread is used because the updater touches views; nothing is posted once the
            // menu has no host activity.
            this.handler.menu.getHostActivity().runOnUiThread(new ProgressTextUpdater(this, task));
         }
      } else if(130 == task.getTaskState()) {
         // Unzipping runs on the callback's own thread before the UI update is posted, so the
         // files exist when FontUpdateTask runs.
         CommonUtils.unzipFile(task.getDownloadSavePath() + task.getFileName(), BookPaths.fontDownloadDir);
         if(this.handler.menu.getHostActivity() != null) {
            this.handler.menu.getHostActivity().runOnUiThread(new FontUpdateTask(this));
         }
      }

   }

   @Override
   public void onTaskCreated(DownloadTask task) {
   }
}
