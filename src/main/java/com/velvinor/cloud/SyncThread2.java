package com.velvinor.cloud;

/**
 * Starts an automatic sync off the receiver's thread once Wi-Fi is connected.
 */
class SyncThread2 extends Thread {
	final networkChangedBroadcastReceiver receiver;
	final CloudSyncManager2 manager;

	SyncThread2(networkChangedBroadcastReceiver receiver, CloudSyncManager2 manager) {
		this.receiver = receiver;
		this.manager = manager;
	}

	@Override
	public void run() {
		manager.syncIfAllowed();
	}
}
