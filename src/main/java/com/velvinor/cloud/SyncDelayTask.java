/*
 * Delayed sync trigger run on the timer thread. While the reader view is being dragged, it
 * reschedules itself 30 s later; otherwise it starts a sync if conditions allow.
 */
package com.velvinor.cloud;

import com.velvinor.iyd.ReaderActivity;

import java.util.TimerTask;

class SyncDelayTask extends TimerTask {
   final CloudSyncManager2 manager;

   SyncDelayTask(CloudSyncManager2 manager) {
      this.manager = manager;
   }

   @Override
   public void run() {
      if(ReaderActivity.bookView != null && ReaderActivity.bookView.dragging) {
         CloudSyncManager.logCloud("cloud sync delay 30m");
         // Rescheduling replaces the manager's timer and task, and this running task is one of
         // them, so each delay holds only one pending retry.
         this.manager.scheduleTimeout(30000L);
      } else {
         this.manager.syncIfAllowed();
      }

   }
}
