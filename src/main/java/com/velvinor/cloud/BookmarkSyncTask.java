/*
 * Timer task that, when its delay expires, runs syncBookmarkGroup on the manager from the timer's
 * thread.
 */
package com.velvinor.cloud;

import java.util.TimerTask;

class BookmarkSyncTask extends TimerTask {
    final CloudSyncManager2 manager;

    BookmarkSyncTask(CloudSyncManager2 manager) {
       this.manager = manager;
    }

    @Override
    public void run() {
       this.manager.syncBookmarkGroup();
    }
 }
