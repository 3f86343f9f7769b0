/*
 * On its own thread, applies the three push-reply pieces in fixed order: profile to
 * applyServerData, bookmark to the ShelfSync's startPullSync, and chapter to the BookmarkSync's
 * handleResponse. The message is posted only after all three return, so an exception in any step
 * ends the thread without it.
 */
package com.velvinor.cloud;

import android.os.Handler;

/**
 * 推送同步时的调用，处理完三项数据后发送完成消息
 * 
 */
class SyncNotifyThread extends Thread {
	final SyncCoordinator syncManager;
	final String profileResult;
	final String bookmarkResult;
	final String chapterResult;
	final Handler handler;

	SyncNotifyThread(SyncCoordinator syncHandler, String pptResult,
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
		syncManager.bookmarkData.startPullSync(bookmarkResult, handler, false);
		syncManager.chapterData.handleResponse(chapterResult, handler, false);
		syncManager.sendSyncMessage(handler);
	}
}
