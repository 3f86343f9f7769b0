/*
 * Starts the file-upload task for a local book on its own thread, passing the prepared params and
 * URL with a LocalUploadCallback to receive the result.
 */
package cn.velvinor.ui.uploadbook;

import java.util.HashMap;
import java.util.Map;

import cn.velvinor.service.dulmgr.TaskManager;

class LocalUploadThread extends Thread {
	final String url;
	final BookActionDialog owner;
	final Map params;

	LocalUploadThread(BookActionDialog dialog, Map map1, String s) {
		owner = dialog;
		params = map1;
		url = s;
	}

	@Override
	public void run() {
		TaskManager.getInstance(owner.listener.owner.activity).addFileTask(12, params, url, new HashMap(), new LocalUploadCallback(this));
	}
}
