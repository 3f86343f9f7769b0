/*
 * Timer task that, when its delay expires, calls syncSettings("toClient") on the manager from the
 * timer's thread.
 */
package com.velvinor.cloud;

import java.util.TimerTask;

class ClientUploadTask extends TimerTask {
    final CloudSyncManager2 manager;

    ClientUploadTask(CloudSyncManager2 manager) {
       this.manager = manager;
    }

    @Override
    public void run() {
       this.manager.syncSettings("toClient");
    }
 }
