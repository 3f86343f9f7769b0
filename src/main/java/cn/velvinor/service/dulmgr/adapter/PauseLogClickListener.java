/*
 * Pause handler for the control button that getView binds. It logs the click, pauses the task by
 * id, then sleeps 200 ms before asking the adapter to repaint the row at its captured position.
 */
package cn.velvinor.service.dulmgr.adapter;

import android.view.View;

import cn.velvinor.service.dulmgr.util.Logger;
import cn.velvinor.service.dulmgr.task.DownloadTask;

class PauseLogClickListener implements View.OnClickListener {
	final DownloadTaskAdapter adapter;
	private final DownloadTask task;
	private final int position;


	PauseLogClickListener(DownloadTaskAdapter adapter, DownloadTask task, int position) {
		this.adapter = adapter;
		this.task = task;
		this.position = position;
	}


	@Override
	public void onClick(View v) {
		Logger.log("click", "pause");
		adapter.downloadManager.pauseTask(task
				.getTaskId());
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		adapter.refreshItem(position);
	}
}
