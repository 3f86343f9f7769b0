/*
 * Queues a multipart publish on a background thread. The map of field names to image paths, the
 * target URL and the encoded text fields go to TaskManager.addFileTask, and a
 * PublishResultListener built from this thread receives the outcome.
 */
package com.velvinor.webview;

import java.io.File;
import java.util.Map;

import cn.velvinor.service.dulmgr.TaskManager;

class PostThread extends Thread {

	final Map params;
	final String url;
	final Map postParams;
	final File localFile;
	final WebViewScreen screen;

	PostThread(WebViewScreen screen, Map fileList, String url,
			Map postParams, File file) {
		this.screen = screen;
		this.params = fileList;
		this.url = url;
		this.postParams = postParams;
		this.localFile = file;
	}

	@Override
	public void run() {
		TaskManager.getInstance(this.screen.activity).addFileTask(
				12, this.params, this.url,
				postParams, new PublishResultListener(this));
	}
}
