/*
 * Runs ShelfSync.processItemsWithFlag on its own thread with type 140, so pullInProgress stays set
 * while the items are applied.
 */
package com.velvinor.cloud;

import java.util.List;

class ShelfPullThread extends Thread {
	final ShelfSync owner;
	final List items;

	ShelfPullThread(ShelfSync owner, List items) {
		this.owner = owner;
		this.items = items;
	}

	@Override
	public void run() {
		owner.processItemsWithFlag(this.items, owner.serverVersion,
				140);
	}
}
