/*
 * Runnable posted in download state 132 that passes the task's percent, with the unzip text and
 * style 6, to the activity's progress view.
 */
package com.velvinor.bookcity;

import android.os.Bundle;

import cn.velvinor.service.dulmgr.task.DownloadTask;

class DownloadPercentTask implements Runnable {
	final BookDownloadListener owner;
	final DownloadTask status;

	DownloadPercentTask(BookDownloadListener owner, DownloadTask status) {
		this.owner = owner;
		this.status = status;
	}

	@Override
	public void run() {
		Bundle data = new Bundle();
		data.putString("msg", owner.activity.getText(R.string.book_unzip).toString());
		data.putInt("percent", status.getPercent());
		data.putInt("style", 6);
		owner.activity.updateProgressView(data);
	}
}
