/*
 * Receives request replies on the main looper and routes them by request code to the matching sync
 * component. A reply body is passed on only when arg1 is 1 and obj is non-null, and null
 * otherwise. After each reply, the shared finished flag decides whether to move the manager's
 * chain on with syncNext or to end the run by clearing syncing and reporting (0, 1). A conflict
 * result on 144, 153 or 155 stores the code, opens the conflict dialog and returns without
 * advancing; the chain resumes when the resent request's reply comes back here.
 */
package com.velvinor.cloud;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

 class SyncHandler extends Handler {
    final CloudSyncManager2 manager;

    SyncHandler(CloudSyncManager2 manager, Looper looper) {
       super(looper);
       this.manager = manager;
    }

    /**
     * Example: what=152 with arg1=0 passes null to handleServerResponse. If that returns false,
     * status (152, 2) is sent, and the run then continues or ends according to finished.
     */
    @Override
    public void handleMessage(Message msg) {
       String response = null;
       switch(msg.what) {
       case 123:
          // A false result only reports status 2 for this code; it does not stop the chain.
          if(!this.manager.groupSync.pushSyncPayload(msg.arg1 == 1 && msg.obj != null?msg.obj.toString():null, CloudSyncManager2.currentHandler)) {
             this.manager.sendStatus(123, 2);
          }

          if(this.manager.finished) {
             this.manager.syncNext();
             return;
          }

          // One-shot run: clearing syncing here lets canSync accept the next request.
          this.manager.syncing = false;
          this.manager.sendStatus(0, 1);
          return;
       case 124:
          if(msg.arg1 == 1 && msg.obj != null) {
             response = msg.obj.toString();
          }

          if(!this.manager.groupSync.pullSyncPayload(response, CloudSyncManager2.currentHandler)) {
             this.manager.sendStatus(124, 2);
          }

          if(this.manager.finished) {
             this.manager.syncNext();
             return;
          }

          this.manager.syncing = false;
          this.manager.sendStatus(0, 1);
          return;
       case 140:
          if(!this.manager.fileSync.startPullSync(msg.arg1 == 1 && msg.obj != null?msg.obj.toString():null, CloudSyncManager2.currentHandler, true)) {
             this.manager.sendStatus(140, 2);
          }

          if(this.manager.finished) {
             this.manager.syncNext();
             return;
          }

          this.manager.syncing = false;
          this.manager.sendStatus(0, 1);
          return;
       case 144:
          // Result 0 reports success as (144, 1), result 1 is a conflict, and any other value
          // reports failure as (144, 2).
          int cloudSettingResp = this.manager.settingSync.handlePushResponse(msg.arg1 == 1 && msg.obj != null?msg.obj.toString():null);
          if(cloudSettingResp == 0) {
             this.manager.sendStatus(144, 1);
          } else if(cloudSettingResp == 1) {
             // conflict: the user chooses in CloudConflictDialog, which sends the request once
             this.manager.lastType = 144;
             this.manager.currentType = 144;
             this.manager.showConflictDialog();
             return;
          } else {
             this.manager.sendStatus(144, 2);
          }

          if(this.manager.finished) {
             this.manager.syncNext();
             return;
          }

          this.manager.syncing = false;
          this.manager.sendStatus(0, 1);
          return;
       case 147:
          if(!this.manager.fileSync.startPushSync(msg.arg1 == 1 && msg.obj != null?msg.obj.toString():null, CloudSyncManager2.currentHandler, true)) {
             this.manager.sendStatus(147, 2);
          }

          if(this.manager.finished) {
             this.manager.syncNext();
             return;
          }

          this.manager.syncing = false;
          this.manager.sendStatus(0, 1);
          return;
       case 152:
          if(!this.manager.coverSync.handleServerResponse(msg.arg1 == 1 && msg.obj != null?msg.obj.toString():null, CloudSyncManager2.currentHandler)) {
             this.manager.sendStatus(152, 2);
          }

          if(this.manager.finished) {
             this.manager.syncNext();
             return;
          }

          this.manager.syncing = false;
          this.manager.sendStatus(0, 1);
          return;
       case 153:
          // Here 0 sends no status at all, 1 is a conflict, and any other value reports (153, 2).
          int bookmarkResp = this.manager.noteSync.handleResponse(msg.arg1 == 1 && msg.obj != null?msg.obj.toString():null, CloudSyncManager2.currentHandler, true);
          if(bookmarkResp == 1) {
             // Both codes are set, so the conflict methods know what to resend and onSyncResult
             // knows what to report.
             this.manager.currentType = this.manager.lastType = 153;
             this.manager.showConflictDialog();
             return;
          } else if(bookmarkResp != 0) {
             this.manager.sendStatus(153, 2);
          }

          if(this.manager.finished) {
             this.manager.syncNext();
             return;
          }

          this.manager.syncing = false;
          this.manager.sendStatus(0, 1);
          return;
       case 155:
          int excerptResp = this.manager.excerptSync.handleServerResponse(msg.arg1 == 1 && msg.obj != null?msg.obj.toString():null, CloudSyncManager2.currentHandler);
          if(excerptResp == 1) {
             this.manager.currentType = this.manager.lastType = 155;
             this.manager.showConflictDialog();
             return;
          } else if(excerptResp != 0) {
             this.manager.sendStatus(155, 2);
          }

          if(this.manager.finished) {
             this.manager.syncNext();
             return;
          }

          this.manager.syncing = false;
          this.manager.sendStatus(0, 1);
          return;
       case 177:
          if(!this.manager.shelfSync.applyServerData(msg.arg1 == 1 && msg.obj != null?msg.obj.toString():null, true)) {
             this.manager.sendStatus(177, 2);
          }

          if(this.manager.finished) {
             this.manager.syncNext();
             return;
          }

          this.manager.syncing = false;
          this.manager.sendStatus(0, 1);
       // Unknown codes are ignored and leave the run state unchanged.
       default:
       }
    }
 }
