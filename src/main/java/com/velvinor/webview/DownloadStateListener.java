/*
 * Download callback that turns task state changes into messages on ClientToWeb's messageHandler
 * and records the outcome in isTaskFinished, which the back and close listeners read before
 * setting RESULT_OK. State 129 sends what = 2 with the percent in arg1, 134 sends what = 1, and 63
 * or 320 send what = -1. Any other state sends nothing and leaves the flag unchanged.
 */
package com.velvinor.webview;

import android.os.Message;

import cn.velvinor.service.dulmgr.callback.DownloadCallback;
import cn.velvinor.service.dulmgr.task.DownloadTask;

class DownloadStateListener implements DownloadCallback {
	final ClientToWeb activity;

	DownloadStateListener(ClientToWeb web) {
		activity = web;
	}

	@Override
	public void onStateChanged(DownloadTask downloadTask) {
		// 下载中：通知进度百分比
		if (downloadTask.getTaskState() == 129) {
			Message message = Message.obtain();
			message.what = 2;
			int downloadPre = downloadTask.getPercent();
			message.arg1 = downloadPre;
			activity.messageHandler.sendMessage(message);
		}
		// 下载完成
		else if (downloadTask.getTaskState() == 134) {
			Message message = Message.obtain();
			message.what = 1;
			activity.messageHandler.sendMessage(message);

			activity.isTaskFinished = true;
		}
		// 下载失败
		else if (downloadTask.getTaskState() == 63 || downloadTask.getTaskState() == 320) {
			Message message = Message.obtain();
			message.what = -1;
			activity.messageHandler.sendMessage(message);

			activity.isTaskFinished = false;
		}
	}

	@Override
	public boolean onNotificationClick(DownloadTask task) {
		return false;
	}

	@Override
	public void onTaskCreated(DownloadTask task) {
	}
}
