/*
 * Download callback attached to the cover tasks that BookCityAdapter queues. When a task reaches
 * state 130, it calls notifyDataSetChanged so the list redraws and picks up the cached cover. The
 * other callbacks do nothing, and notification clicks are not consumed.
 */
package com.velvinor.bookcity;

import cn.velvinor.service.dulmgr.callback.DownloadCallback;
import cn.velvinor.service.dulmgr.task.DownloadTask;

class DownloadStateListener implements DownloadCallback {

	final BookCityAdapter owner;

	DownloadStateListener(BookCityAdapter owner) {
		this.owner = owner;
	}

	public void onStateChanged(DownloadTask task) {
		if (130 == task.getTaskState()) {
			owner.notifyDataSetChanged();
		}
	}

	public void onTaskCreated(DownloadTask task) {
	}

	public boolean onNotificationClick(DownloadTask task) {
		return false;
	}

}
