/*
 * Runs ShelfMenuSync.syncItems on its own thread, so applyServerData can return without waiting
 * for the tag updates.
 */
package com.velvinor.cloud;

import java.util.List;

class ShelfSyncThread extends Thread {
	final ShelfMenuSync owner;
	final List items;

	ShelfSyncThread(ShelfMenuSync owner, List items) {
		this.owner = owner;
		this.items = items;
	}

	@Override
	public void run() {
		this.owner.syncItems(this.items);
	}
}
