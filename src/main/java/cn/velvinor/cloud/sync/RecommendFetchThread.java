/*
 * Runs at background priority when the delayed 1200 message arrives. It sets up cloud sync, puts
 * the shelf into its loading state, requests recommended books with the user parameters added, so
 * the reply reaches syncHandler under code 1, and then marks the page ready.
 */
package cn.velvinor.cloud.sync;

import cn.velvinor.service.net.UserRequest;

class RecommendFetchThread extends Thread {
	final SyncMessageHandler handler;

	RecommendFetchThread(SyncMessageHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        handler.owner.initCloudSync();
        if (handler.owner.shelfView != null) {
            handler.owner.shelfView.startDataLoad();
        }

        if (handler.owner.syncTask == null) {
            handler.owner.syncTask = new UserRequest(handler.owner.activity, handler.owner.syncHandler);
        }
        handler.owner.syncTask.loadPage(handler.owner.appendUserParam("http://s.reader.example/mobile/reader/bs/newRecommend?format=json"), 1);

        handler.owner.setReady(true);
	}
}
