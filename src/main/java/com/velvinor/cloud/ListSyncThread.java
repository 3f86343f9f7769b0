/*
 * Runs BookmarkSync.access$1300 on a separate thread with the given list and the sync's
 * serverVersion, which is read when run starts.
 */
package com.velvinor.cloud;

import java.util.List;

class ListSyncThread extends Thread {
	final BookmarkSync bookmarkSync;
	final List resList;

	ListSyncThread(BookmarkSync bookmarksync, List list) {
		bookmarkSync = bookmarksync;
		resList = list;
	}

	@Override
	public void run() {
		BookmarkSync.access$1300(bookmarkSync, resList, bookmarkSync.serverVersion);
	}
}
