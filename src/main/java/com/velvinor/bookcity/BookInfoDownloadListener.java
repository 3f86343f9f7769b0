/*
 * Reacts to download tasks started for cover images. It refreshes the owning adapter when a task's
 * state becomes 130. The other callbacks do nothing.
 */
package com.velvinor.bookcity;

import cn.velvinor.service.dulmgr.callback.DownloadCallback;
import cn.velvinor.service.dulmgr.task.DownloadTask;

class BookInfoDownloadListener implements DownloadCallback {

	final BookInfoAdapter owner;

	BookInfoDownloadListener(final BookInfoAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onStateChanged(final DownloadTask task) {
		// 下载完成后刷新列表
		if (130 == task.getTaskState()) {
			owner.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onNotificationClick(final DownloadTask task) {
		return false;
	}

	@Override
	public void onTaskCreated(final DownloadTask task) {
	}
}
