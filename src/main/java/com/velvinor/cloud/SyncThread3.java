/*
 * Worker started by pullSyncPayload. On its own thread it hands the profile piece to
 * applyServerData, the bookmark piece to the ShelfSync's startPushSync and the chapter piece to
 * the BookmarkSync's handleResponse, in that order. It sends no completion message itself.
 */
package com.velvinor.cloud;

import android.os.Handler;

class SyncThread3 extends Thread {
	final SyncCoordinator syncManager;
	final String profileResult;
	final String bookmarkResult;
	final String chapterResult;
	final Handler handler;
	

	SyncThread3(SyncCoordinator syncHandler, String pptResult,
			String bkmkResult, Handler handler, String chpResult) {
		this.syncManager = syncHandler;
		this.profileResult = pptResult;
		this.bookmarkResult = bkmkResult;
		this.handler = handler;
		this.chapterResult = chpResult;
	}

	@Override
	public void run() {
		syncManager.profileData.applyServerData(profileResult, false);
		syncManager.bookmarkData.startPushSync(bookmarkResult, handler, false);
		syncManager.chapterData.handleResponse(chapterResult, handler, false);
	}
}
