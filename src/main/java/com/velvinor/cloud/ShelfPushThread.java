/*
 * Applies server items off the calling thread through processItemsWithFlag with type 147, so
 * pushInProgress stays set meanwhile.
 */
package com.velvinor.cloud;

import java.util.List;

class ShelfPushThread extends Thread {
	final ShelfSync owner;
	 final List items;

	 ShelfPushThread(ShelfSync owner, List items) {
		this.owner = owner;
		this.items = items;
	}

	@Override
	public void run() {
		owner.processItemsWithFlag(this.items, owner.serverVersion,
				147);
	}
}
