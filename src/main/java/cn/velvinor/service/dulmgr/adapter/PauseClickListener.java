/*
 * Pause handler for the control button bound by refreshItem. It pauses the task by id, sleeps 200
 * ms on the clicking thread, then repaints the row through refreshItem.
 */
package cn.velvinor.service.dulmgr.adapter;

import android.view.View;

import cn.velvinor.service.dulmgr.task.DownloadTask;

class PauseClickListener implements View.OnClickListener {
	final DownloadTaskAdapter adapter;
	private final DownloadTask task;
	private final int position;


	PauseClickListener(DownloadTaskAdapter adapter, DownloadTask task, int position) {
		this.adapter = adapter;
		this.task = task;
		this.position = position;
	}


	@Override
	public void onClick(View v) {
		adapter.downloadManager.pauseTask(task.getTaskId());
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		adapter.refreshItem(position);
	}
}
