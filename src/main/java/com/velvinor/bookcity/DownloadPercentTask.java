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
		// The product is computed in long before the int cast, so large sizes do not overflow. For
		// example, 512 of 2048 bytes gives 25.
		data.putInt("percent", status.getTotalSize() > 0 ? (int) ((status.getCompleteSize() * 100) / status.getTotalSize()) : 0);
		data.putInt("style", 6);
		owner.activity.updateProgressView(data);
	}
}
