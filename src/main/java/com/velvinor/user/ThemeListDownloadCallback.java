/*
 * Watches a preview image download for the theme list. States 130 and 56 both post 997 to the
 * activity's handler, which closes the loading dialog and redraws the grid, so the dialog closes
 * whichever of the two states ends the task.
 */
package com.velvinor.user;

import android.os.Message;

import cn.velvinor.service.dulmgr.callback.DownloadCallback;
import cn.velvinor.service.dulmgr.task.DownloadTask;

class ThemeListDownloadCallback implements
		DownloadCallback {

	final ThemeHandler handler;
	
	ThemeListDownloadCallback(ThemeHandler th) {
		this.handler = th;
	}
	
	@Override
	public void onStateChanged(DownloadTask tk) {
		if (130 == tk.getTaskState()) {
			Message msg = new Message();
			msg.what = 997;
			handler.skin.handler.sendMessage(msg);
		} else if (56 == tk.getTaskState()) {
			Message msg = new Message();
			msg.what = 997;
			handler.skin.handler.sendMessage(msg);
		}
	}

	@Override
	public void onTaskCreated(DownloadTask tk) {

	}

	@Override
	public boolean onNotificationClick(DownloadTask tk) {
		return false;
	}

}
