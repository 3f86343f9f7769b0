/*
 * Runs CloudBookmarkSync.uploadChanges on a new thread, using the server bookmark list and version
 * fixed when the thread is built.
 */
package com.velvinor.cloud;

import java.util.List;

class BookmarkSyncThread extends Thread {
	final CloudBookmarkSync sync;
	final List bookmarks;
	final int version;

	BookmarkSyncThread(CloudBookmarkSync cloudBookmarkSync,
					   List sliceBookMarks, int svrVersion) {
		super();
		sync = cloudBookmarkSync;
		bookmarks = sliceBookMarks;
		version = svrVersion;
	}

	@Override
	public void run() {
		sync.uploadChanges(bookmarks, version);
	}
}
