/*
 * getView binds this handler for type 10 rows in state 132. On click it passes the task to
 * startTask, waits 200 ms, then repaints the row.
 */
package cn.velvinor.service.dulmgr.adapter;

import android.view.View;

import cn.velvinor.service.dulmgr.task.DownloadTask;

class ResumeClickListener implements View.OnClickListener {
	final DownloadTaskAdapter adapter;
	private final DownloadTask task;
	private final int position;


	ResumeClickListener(DownloadTaskAdapter adapter, DownloadTask task, int position) {
		this.adapter = adapter;
		this.task = task;
		this.position = position;
	}


	@Override
	public void onClick(View v) {
		adapter.startTask(task);
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		adapter.refreshItem(position);
	}
}
