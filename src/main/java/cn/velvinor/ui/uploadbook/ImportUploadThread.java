/*
 * Starts the file-upload task for an imported book's file on its own thread, with the prepared
 * params and URL, plus an ImportUploadCallback for the result.
 */
package cn.velvinor.ui.uploadbook;

import java.util.HashMap;
import java.util.Map;

import cn.velvinor.service.dulmgr.TaskManager;

class ImportUploadThread extends Thread {
	final String url;
	final BookActionDialog owner;
	final Map params;

	ImportUploadThread(BookActionDialog dialog, Map map1, String s) {
		owner = dialog;
		params = map1;
		url = s;
	}

	@Override
	public void run() {
		TaskManager.getInstance(owner.listener.owner.activity).addFileTask(12, params, url, new HashMap(), new ImportUploadCallback(this));
	}
}
