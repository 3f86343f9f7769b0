/*
 * Hands one group-book download to TaskManager off the calling thread, saving into a folder named
 * by group id and topic id under groupDir. DownloadCallback later reads these same fields to
 * locate the finished file.
 */
package com.velvinor.webview;

import cn.velvinor.service.dulmgr.TaskManager;
import com.miverel.sunshinereader.logo.BookPaths;

class DownloadThread extends Thread {

	final WebViewCallback owner;
	final String url;
	final String groupId;
	final String topicId;

	DownloadThread(WebViewCallback owner, String url, String groupId, String topicId) {
		this.owner = owner;
		this.url = url;
		this.groupId = groupId;
		this.topicId = topicId;
	}

	@Override
	public void run() {

		TaskManager.getInstance(owner.screen.activity).addTask(this.url,
				BookPaths.groupDir+this.groupId+this.topicId+"/", new DownloadCallback(this));
	}
}
