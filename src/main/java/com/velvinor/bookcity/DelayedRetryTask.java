/*
 * Delayed runnable posted by DownloadHandler. It shows a long toast, broadcasts a list update and
 * then closes the BookDownLoad activity, in that order, all through the handler's downloader
 * field.
 */
package com.velvinor.bookcity;

import android.widget.Toast;

import cn.velvinor.ui.ToastHelper;

final class DelayedRetryTask implements Runnable {

	private final DownloadHandler handler;
	
	DelayedRetryTask(DownloadHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void run() {
		ToastHelper.makeText(handler.downloader,
				R.string.checkabout,
				Toast.LENGTH_LONG).show();
		
		handler.downloader.sendUpdateListBroadcast();
		
		handler.downloader.closeActivity();
	}
}
