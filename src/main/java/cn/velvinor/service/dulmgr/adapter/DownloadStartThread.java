/*
 * Background thread that startTask in DownloadTaskAdapter spawns, so that the task is handed back
 * to the task manager away from the clicking thread.
 */
package cn.velvinor.service.dulmgr.adapter;

import cn.velvinor.service.dulmgr.task.DownloadTask;

class DownloadStartThread extends Thread {
	final DownloadTaskAdapter adapter;
	private final DownloadTask task;


    DownloadStartThread(DownloadTaskAdapter adapter, DownloadTask task) {
		super();
		this.adapter = adapter;
		this.task = task;
	}


	@Override
	public void run() {
		// Passes the constant 21 together with the task's stored fields, and the callback the
		// manager already keeps for this task id.
		adapter.downloadManager.addTask(21, task.getUrl(), task.getDownloadSavePath(), task.getFileName(),
                task.getTaskName(), task.getNotifyPrompt(), adapter.downloadManager.getCallback(task.getTaskId()), task.getHandler());
	}

}
