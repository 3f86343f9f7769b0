package com.velvinor.cloud;

import java.util.List;

/**
 * Runs NoteSyncManager.applyChanges off the caller's thread, with the items and version fixed at
 * construction.
 */
class SyncThread extends Thread {
    final NoteSyncManager owner;
    final List items;
    final int version;

    SyncThread(NoteSyncManager manager, List items, int version) {
        this.owner = manager;
        this.items = items;
        this.version = version;
    }

    @Override
    public void run() {
        owner.applyChanges(items, version);
    }
}
