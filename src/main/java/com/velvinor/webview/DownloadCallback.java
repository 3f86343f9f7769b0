/*
 * Reacts to download task state changes. When a task reaches state 130, it posts a completion
 * toast through the screen's toastHandler and imports the downloaded file onto the shelf. Other
 * states are ignored, task creation does nothing, and notification clicks are left unhandled by
 * returning false.
 */
package com.velvinor.webview;

import android.os.Message;

import cn.velvinor.service.dulmgr.task.DownloadTask;
import com.miverel.sunshinereader.logo.BookPaths;

class DownloadCallback implements cn.velvinor.service.dulmgr.callback.DownloadCallback {

	final DownloadThread task;

	DownloadCallback(DownloadThread task) {
		this.task = task;
	}

	@Override
	public void onStateChanged(DownloadTask task) {
		switch (task.getTaskState()) {
		case 130:

			Message msgMsg = new Message();
			msgMsg.what = 0;
			msgMsg.obj = task.getFileName()+"下载完成，请到书架查看";
			this.task.owner.screen.toastHandler.sendMessage(msgMsg);

			// Rebuilds the same path DownloadThread downloaded into: groupDir, then groupId and
			// topicId joined directly, then the URL's text after the last '/'.
			this.task.owner.screen.importBook(BookPaths.groupDir+this.task.groupId+this.task.topicId+"/"+this.task.url.substring(this.task.url.lastIndexOf("/")+1));

			break;
		}
	}

	@Override
	public void onTaskCreated(DownloadTask task) {
	}

	@Override
	public boolean onNotificationClick(DownloadTask task) {
		return false;
	}
}
