/*
 * Click handler for a row's delete button: it logs the click, then asks the adapter's task manager
 * to remove the task by its id.
 */
package cn.velvinor.service.dulmgr.adapter;

import android.view.View;

import cn.velvinor.service.dulmgr.util.Logger;
import cn.velvinor.service.dulmgr.task.DownloadTask;

class DeleteClickListener implements View.OnClickListener {
	final DownloadTaskAdapter adapter;
	private final DownloadTask task;

	DeleteClickListener(DownloadTaskAdapter adapter, DownloadTask task) {
		this.adapter = adapter;
		this.task = task;
	}


	@Override
	public void onClick(View v) {
		Logger.log("delete", "click");
		adapter.downloadManager.removeTask(task.getTaskId());
	}
}
