/*
 * Runnable posted in download state 128. It reads the task's total size, completed size and start
 * time when it runs, not when it is posted. It passes them with the downloading text and style 4
 * to the activity's progress view.
 */
package com.velvinor.bookcity;

import android.os.Bundle;

import cn.velvinor.service.dulmgr.task.DownloadTask;

class DownloadSpeedTask implements Runnable {
	final BookDownloadListener owner;
	final DownloadTask status;

	DownloadSpeedTask(BookDownloadListener owner, DownloadTask status) {
		this.owner = owner;
		this.status = status;
	}

	@Override
	public void run() {
		long totalSize = status.getTotalSize();
		long completeSize = status.getCompleteSize();
		long startTime = status.getStartTime();

		Bundle data = new Bundle();
		data.putLong("total", totalSize);
		data.putLong("complete", completeSize);
		data.putLong("bitPerSec", startTime);
		data.putString("msg", owner.activity.getText(R.string.book_downloading).toString());
		data.putInt("style", 4);
		owner.activity.updateProgressView(data);
	}
}
