/*
 * Runs cloud sync through one process-wide instance. It posts one request at a time through
 * UserRequest, whose replies reach SyncHandler on the main looper; SyncHandler passes each reply
 * to the matching component and then either calls syncNext or ends the run. A full run goes
 * syncNow or syncIfAllowed, then syncNext, prepareSyncType and sendRequest, and repeats on each
 * reply until the step counter passes 5. The single-request entry points clear finished, so their
 * run ends after one reply. The flags, the step counter and the static listener are shared with
 * SyncHandler, and all delayed work shares one timer and task pair.
 */
package com.velvinor.cloud;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.net.UserRequest;
import com.velvinor.user.UserSettings;
import com.miverel.sunshinereader.logo.BookPaths;

import java.util.Timer;
import java.util.TimerTask;

public class CloudSyncManager2 {
   private static CloudSyncManager2 instance = null;
   private Context context = null;
   private Timer timer = null;
   private TimerTask timerTask = null;
   private UserRequest requestClient = null;
   /**
    * True from the start of a run until the run ends or stop is called. canSync refuses while it
    * is set, and SyncHandler clears it when a one-shot request completes.
    */
   boolean syncing = false;
   /**
    * Sent out as arg2 on every status message; it is 1 for runs started by syncNow and 0
    * otherwise.
    */
   private boolean paused = false;
   /**
    * When true, each reply moves the chain on to the next step; when false, the run ends after the
    * current reply.
    */
   boolean finished = false;
   CloudSettings settingSync = null;
   ShelfMenuSync shelfSync = null;
   ShelfSync fileSync = null;
   SyncCoordinator groupSync = null;
   BookmarkSync noteSync = null;
   CloudBookmarkSync coverSync = null;
   NoteSyncManager excerptSync = null;
   /**
    * Counts chain steps rather than retries: it is reset to 0 at every start and end, each
    * syncNext raises it by one, and it selects the step in prepareSyncType.
    */
   private int retryCount = 0;
   /**
    * Static listener for status messages; while it is null, sendStatus does nothing.
    */
   static Handler currentHandler = null;
   /**
    * Request code of the step in flight; the conflict methods use it to choose which request to
    * resend.
    */
   int currentType;
   /**
    * Set by SyncHandler only when a conflict occurs, and reported again with status 3 by
    * onSyncResult.
    */
   int lastType = -1;
   private Handler mainHandler;

   private CloudSyncManager2(Context context) {
      // Bound to the main looper, so every reply is handled on the UI thread whichever thread
      // first builds the instance.
      this.mainHandler = new SyncHandler(this, Looper.getMainLooper());
      this.context = context;
      this.requestClient = new UserRequest(this.context, this.mainHandler);
      this.settingSync = new CloudSettings(this.context);
      this.shelfSync = new ShelfMenuSync(this.context);
      this.fileSync = new ShelfSync(this.context);
      this.noteSync = new BookmarkSync(this.context);
      this.coverSync = new CloudBookmarkSync(this.context);
      this.excerptSync = new NoteSyncManager(this.context);
      // Must follow the three components it wraps, because it receives their references here.
      this.groupSync = new SyncCoordinator(this.shelfSync, this.fileSync, this.noteSync);
   }

   public static synchronized CloudSyncManager2 getInstance() {
      // Returns null until the application object has been set.
      return ReadingJoyApp.iydApp == null?null:getInstance(ReadingJoyApp.iydApp);
   }

   public static synchronized CloudSyncManager2 getInstance(Context context) {
      if(instance == null) {
         // The instance is built from the application object, not from the argument, and it is
         // created once under the class lock.
         instance = new CloudSyncManager2(ReadingJoyApp.iydApp);
      }
      return instance;
   }

   /**
    * Example: with paused set by syncNow, sendStatus(144, 0) posts what=144, arg1=0, arg2=1 to the
    * current listener.
    */
   final void sendStatus(int requestCode, int status) {
      if(currentHandler != null) {
         Message msg = currentHandler.obtainMessage();
         msg.what = requestCode;
         msg.arg1 = status;
         if(this.paused) {
            msg.arg2 = 1;
         } else {
            msg.arg2 = 0;
         }
         msg.sendToTarget();
      }
   }

   /**
    * Cancels timers and pending requests, then resets all run state, including the listener.
    */
   public static synchronized void release() {
      if(instance != null) {
         instance.stop();
         instance.finishSync();
      }
   }

   private void cancelTimers() {
      if(this.timerTask != null) {
         this.timerTask.cancel();
      }
      if(this.timer != null) {
         this.timer.cancel();
      }
   }

   /**
    * Used by syncNow; it differs from markSyncing only in setting paused, which makes later
    * statuses carry arg2=1.
    */
   private void restartSync() {
      this.cancelTimers();
      this.syncing = true;
      this.finished = true;
      this.paused = true;
      this.retryCount = 0;
   }

   /**
    * True only when no run is active, a user key prefix exists, the network type is non-zero and
    * the cloud option allows it. Example: option "wifi" with network type 1 gives false, and
    * option "manual" always gives false. Only a missing user key reports a status, (0, 5).
    */
   private boolean canSync() {
      boolean result = false;
      if(!this.syncing) {
         if(TextUtils.isEmpty(UserSettings.getUserKeyPrefix())) {
            this.sendStatus(0, 5);
         } else {
            int netType = CloudSyncManager.getNetworkType(this.context);
            if(netType != 0) {
               String option = this.settingSync.getCloudOption();
               if(!"manual".equals(option) && (!"wifi".equals(option) || netType == 2)) {
                  result = true;
               }
            }
         }
      }
      return result;
   }

   private void markSyncing() {
      this.syncing = true;
      this.finished = true;
      this.paused = false;
      this.retryCount = 0;
   }

   /**
    * Example: counter 1 selects 144 and posts it; after that reply, counter 2 skips the request if
    * fileSync reports no non-import items and recurses straight to 3. Once the counter reaches 6,
    * it reports (0, 1) and finishSync clears the run. Recursion depth stays within six calls.
    */
   final void syncNext() {
      ++this.retryCount;
      if(this.retryCount > 5) {
         CloudSyncManager.logCloud("------------>\u540c\u6b65\u7ed3\u675f<------------");
         this.sendStatus(0, 1);
         this.finishSync();
      } else if(this.prepareSyncType(this.retryCount)) {
         this.sendRequest();
      } else {
         this.syncNext();
      }
   }

   /**
    * Clears the listener, so a caller must call setHandler again to receive statuses from the next
    * run.
    */
   private void finishSync() {
      this.finished = false;
      this.syncing = false;
      this.paused = false;
      this.retryCount = 0;
      currentHandler = null;
   }

   /**
    * Posts the parameters of the component that matches currentType, using that type as the
    * request code so the reply is routed to the same SyncHandler case, then reports (code, 0).
    */
   private void sendRequest() {
      switch(this.currentType) {
      case 123:
         this.requestClient.postPage("http://z.velvinor.cn/mobile/serverx/android/5.8", this.groupSync.buildUploadParams(), 123);
         this.sendStatus(123, 0);
         break;
      case 144:
         this.requestClient.postPage("http://z.velvinor.cn/mobile/serverx/android/5.8", this.settingSync.getToClientParams(), 144);
         this.sendStatus(144, 0);
         break;
      case 147:
         this.requestClient.postPage("http://z.velvinor.cn/mobile/serverx/android/5.8", this.fileSync.buildSyncPairs(), 147);
         this.sendStatus(147, 0);
         break;
      case 152:
         this.requestClient.postPage("http://z.velvinor.cn/mobile/serverx/android/5.8", this.coverSync.buildSyncParams(), 152);
         this.sendStatus(152, 0);
         break;
      case 155:
         this.requestClient.postPage("http://z.velvinor.cn/mobile/serverx/android/5.8", this.excerptSync.getToClientParams(), 155);
         this.sendStatus(155, 0);
      }

   }

   /**
    * A fresh Timer is created because a cancelled java.util.Timer cannot schedule again. The
    * previous task is cancelled as well, so at most one delayed sync is pending.
    */
   public void scheduleTimeout(long timeout) {
      if(timeout < 0L) {
         throw new IllegalArgumentException();
      } else {
         if(this.timer != null) {
            this.timer.cancel();
         }
         this.timer = new Timer();
         if(this.timerTask != null) {
            this.timerTask.cancel();
         }
         this.timerTask = new SyncDelayTask(this);
         this.timer.schedule(this.timerTask, timeout);
      }
   }

   /**
    * Static, so the listener is shared by every caller; it must be set before a run starts for its
    * statuses to be delivered.
    */
   public void setHandler(Handler handler) {
      currentHandler = handler;
   }

   /**
    * One-shot request: finished is cleared after markSyncing, so the 144 reply ends the run
    * instead of moving on to the chain's next step.
    */
   public void syncSettings(String syncOption) {
      if(this.canSync()) {
         CloudSyncManager.logCloud("----->\u5f00\u59cb\u540c\u6b65\u8f6f\u4ef6\u8bbe\u7f6e<-----");
         this.markSyncing();
         this.finished = false;
         this.sendStatus(0, 0);
         this.requestClient.postPage("http://z.velvinor.cn/mobile/serverx/android/5.8", this.settingSync.buildRequestParams(syncOption), 144);
         this.sendStatus(144, 0);
      }
   }

   /**
    * Maps a step number to a request code and returns false when the step should be skipped,
    * either because there is nothing to send or because the number is out of range.
    */
   public boolean prepareSyncType(int step) {
      boolean result = true;
      switch(step) {
      case 1:
         this.currentType = 144;
         CloudSyncManager.logCloud("1,\u5f00\u59cb\u540c\u6b65\u8f6f\u4ef6\u8bbe\u7f6e...");
         break;
      case 2:
         if(this.fileSync.hasNonImportItems()) {
            this.currentType = 147;
            CloudSyncManager.logCloud("2,\u5f00\u59cb\u540c\u6b65\u6dfb\u52a0\u5220\u9664\u6587\u4ef6...");
         } else {
            result = false;
         }
         break;
      case 3:
         this.currentType = 123;
         CloudSyncManager.logCloud("3,\u5f00\u59cb\u540c\u6b65\u56fe\u4e66\u7ec4\u5408...");
         break;
      case 4:
         this.currentType = 152;
         CloudSyncManager.logCloud("4,\u5f00\u59cb\u540c\u6b65\u624b\u52a8\u4e66\u7b7e...");
         break;
      case 5:
         this.currentType = 155;
         CloudSyncManager.logCloud("5,\u5f00\u59cb\u540c\u6b65\u4e66\u6458...");
         break;
      case 6:
         if(this.fileSync.hasImportItems()) {
            this.currentType = 146;
            CloudSyncManager.logCloud("6,\u5f00\u59cb\u540c\u6b65\u5bfc\u5165\u7684\u6587\u4ef6...");
         } else {
            result = false;
         }
         break;
      default:
         result = false;
      }
      return result;
   }

   /**
    * Leaves finished, the step counter and the listener as they are; release adds finishSync to
    * reset those too.
    */
   public void stop() {
      if(this.timerTask != null) {
         this.timerTask.cancel();
      }
      if(this.timer != null) {
         this.timer.cancel();
      }
      if(this.requestClient != null) {
         this.requestClient.cancelAll();
      }
      this.syncing = false;
   }

   public boolean isSyncing() {
      return this.syncing;
   }

   /**
    * Waits 30 s and then runs syncIfAllowed through SyncDelayTask, replacing any other pending
    * timer task.
    */
   public void scheduleRetry() {
      this.scheduleTimeout(30000L);
   }

   /**
    * Unlike syncIfAllowed, it ignores the cloud option and explains each refusal: status 5 when
    * there is no user key, 2 when there is no network and 4 when a run is already active.
    */
   public void syncNow() {
      if(BookPaths.isTestMode()) {
         return;
      }
      if(TextUtils.isEmpty(UserSettings.getUserKeyPrefix())) {
         this.sendStatus(0, 5);
      } else if(CloudSyncManager.getNetworkType(this.context) == 0) {
         this.sendStatus(0, 2);
      } else if(this.syncing) {
         this.sendStatus(0, 4);
      } else {
         CloudSyncManager.logCloud("------------>\u5f00\u59cb\u540c\u6b65<------------");
         this.restartSync();
         this.sendStatus(0, 0);
         this.syncNext();
      }
   }

   public void syncIfAllowed() {
      if(BookPaths.isTestMode()) {
         return;
      }
      if(this.canSync()) {
         CloudSyncManager.logCloud("------------>\u5f00\u59cb\u540c\u6b65<------------");
         this.markSyncing();
         this.sendStatus(0, 0);
         this.syncNext();
      }
   }

   /**
    * FLAG_ACTIVITY_NEW_TASK is required because the stored context is the application object, not
    * an Activity.
    */
   final void showConflictDialog() {
      Intent intent = new Intent(this.context, CloudConflictDialog.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.putExtra("msg", "\u4e91\u7aef\u6570\u636e\u4e0e\u672c\u5730\u6570\u636e\u51b2\u7a81\uff0c\u8bf7\u9009\u62e9\u4fdd\u7559\u54ea\u4e00\u4efd");
      this.context.startActivity(intent);
   }

   /**
    * Resends the request of the conflicting type with "toClient" parameters, and only types 144,
    * 153 and 155 are covered. The reply returns through the same SyncHandler case.
    */
   public void uploadConflict() {
      CloudSyncManager.logCloud("\u51b2\u7a81\uff0c\u5c06\u672c\u5730\u5185\u5bb9\u4e0a\u4f20\u5230\u670d\u52a1\u5668");
      switch(this.currentType) {
      case 144:
         this.requestClient.postPage("http://z.velvinor.cn/mobile/serverx/android/5.8", this.settingSync.buildRequestParams("toClient"), 144);
         break;
      case 153:
         this.requestClient.postPage("http://z.velvinor.cn/mobile/serverx/android/5.8", this.noteSync.buildSyncParams("toClient"), 153);
         break;
      case 155:
         this.requestClient.postPage("http://z.velvinor.cn/mobile/serverx/android/5.8", this.excerptSync.buildSyncParams("toClient"), 155);
      }

   }

   /**
    * For 155, pending notes are reverted before the "toServer" parameters are built, so those
    * parameters reflect the reverted state.
    */
   public void downloadConflict() {
      CloudSyncManager.logCloud("\u51b2\u7a81\uff0c\u5c06\u670d\u52a1\u5668\u5185\u5bb9\u4e0b\u8f7d\u5230\u672c\u5730");
      switch(this.currentType) {
      case 144:
         this.requestClient.postPage("http://z.velvinor.cn/mobile/serverx/android/5.8", this.settingSync.buildRequestParams("toServer"), 144);
         break;
      case 153:
         this.requestClient.postPage("http://z.velvinor.cn/mobile/serverx/android/5.8", this.noteSync.buildSyncParams("toServer"), 153);
         break;
      case 155:
         this.excerptSync.revertPendingNotes();
         this.requestClient.postPage("http://z.velvinor.cn/mobile/serverx/android/5.8", this.excerptSync.buildSyncParams("toServer"), 155);
      }

   }

   /**
    * syncNext runs first, so the (next code, 0) status is posted before status 3 for lastType.
    * When the run is one-shot, it ends with (0, 1).
    */
   public void onSyncResult() {
      if(this.finished) {
         this.syncNext();
         this.sendStatus(this.lastType, 3);
      } else {
         this.syncing = false;
         this.sendStatus(0, 1);
      }

   }

   public NoteSyncManager getExcerptSync() {
      return this.excerptSync;
   }

   public ShelfSync getFileSync() {
      return this.fileSync;
   }

   public CloudSettings getSettingSync() {
      return this.settingSync;
   }

   /**
    * Shares the single timer and task fields, so scheduling this upload cancels any pending
    * delayed sync or bookmark task, and the reverse also holds.
    */
   public void scheduleClientUpload() {
      if(this.timer != null) {
         this.timer.cancel();
      }

      this.timer = new Timer();
      if(this.timerTask != null) {
         this.timerTask.cancel();
      }

      this.timerTask = new ClientUploadTask(this);
      this.timer.schedule(this.timerTask, 30000L);
   }

   public void scheduleBookmarkSync() {
      if(this.timer != null) {
         this.timer.cancel();
      }

      this.timer = new Timer();
      if(this.timerTask != null) {
         this.timerTask.cancel();
      }

      this.timerTask = new BookmarkSyncTask(this);
      this.timer.schedule(this.timerTask, 30000L);
   }

   /**
    * One-shot download under code 124, whose reply is handled by pullSyncPayload; finished is
    * cleared, so the run ends after that reply.
    */
   public void syncBookmarkGroup() {
      if(this.canSync()) {
         CloudSyncManager.logCloud("----->\u5f00\u59cb\u540c\u6b65\u56fe\u4e66\u7ec4\u5408<-----");
         this.markSyncing();
         this.finished = false;
         this.sendStatus(0, 0);
         this.requestClient.postPage("http://z.velvinor.cn/mobile/serverx/android/5.8", this.groupSync.buildDownloadParams(), 124);
         this.sendStatus(124, 0);
      }
   }

}
