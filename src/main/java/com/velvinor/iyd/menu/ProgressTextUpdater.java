/*
 * Shows a download task's progress as a whole percentage in the font menu, on the UI thread.
 */
package com.velvinor.iyd.menu;

import cn.velvinor.service.dulmgr.task.DownloadTask;

class ProgressTextUpdater implements Runnable {

   final FontDownloadListener listener;
   final DownloadTask task;


   @Override
   public void run() {
      if(this.listener.handler.menu.progressText != null) {
         // Multiplied as a long before dividing and truncated: 512 of 2048 bytes gives 51200 /
         // 2048 = 25, shown as "25%".
         long ratio = this.task.getCompleteSize() * 100L / this.task.getTotalSize();
         this.listener.handler.menu.progressText.setText(ratio + "%");
      }

   }

   ProgressTextUpdater(FontDownloadListener listener, DownloadTask task) {
      this.listener = listener;
      this.task = task;
   }
}
