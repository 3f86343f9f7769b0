package cn.velvinor.service.dulmgr.callback;

import cn.velvinor.service.dulmgr.task.DownloadTask;

/**
 * Told about one download or upload task: TaskManager when it creates the task, the service and
 * the transfer whenever the task's state or progress changes, and NotifyClickReceiver when the
 * user taps its notification.
 */
public interface DownloadCallback {

	void onTaskCreated(DownloadTask task);

	void onStateChanged(DownloadTask task);

	/**
	 * @return true when the click was handled here; false lets the receiver open the download list
	 */
	boolean onNotificationClick(DownloadTask task);
}
