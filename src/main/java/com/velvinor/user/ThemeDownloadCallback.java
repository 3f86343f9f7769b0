/*
 * Tracks the download of one theme file for one grid position. When the task is created, the
 * activity records it and marks itself as downloading. State 130 sets the cell to 100 and posts
 * message 996, which applies the theme. The four listed states show an error, reset the current
 * theme to the default name and clear the downloading flag. All other states report progress.
 */
package com.velvinor.user;

import android.os.Message;
import android.widget.Toast;

import cn.velvinor.service.dulmgr.callback.DownloadCallback;
import cn.velvinor.service.dulmgr.task.DownloadTask;
import cn.velvinor.ui.ToastHelper;

class ThemeDownloadCallback implements DownloadCallback {
	
	final ThemeItemClickListener itemListener;
	final int position;
	final ThemeItem item;
	
	ThemeDownloadCallback(ThemeItemClickListener list,
			int position,
			ThemeItem item) {
		this.itemListener = list;
		this.position = position;
		this.item = item;
	}
	
	@Override
	public void onStateChanged(DownloadTask tk) {
		if (130 == tk.getTaskState()) {
			itemListener.skin.runOnUiThread(new DownloadCompleteRunnable(this));
				Message msg = new Message();
				msg.what = 996;
				itemListener.skin.handler.sendEmptyMessage(msg.what);
		} else if ((67 != tk.getTaskState())
				&& (320 != tk.getTaskState())
				&& (62 != tk.getTaskState())
				&& (56 != tk.getTaskState())) {
			try {
				// Progress is a whole percentage: 512 of 2048 bytes gives 51200 / 2048 = 25. The
				// long multiply avoids int overflow. A zero total throws into the empty catch, so
				// no update is posted.
				int progress = (int) (tk.getCompleteSize() * 100L / tk
						.getTotalSize());
				itemListener.skin.runOnUiThread(new DownloadProgressRunnable(this,progress));
			} catch (Exception e) {
			}
		} else {
			ToastHelper.makeText(itemListener.skin, itemListener.skin.getResources().getString(R.string.download_err),
					Toast.LENGTH_SHORT).show();
			itemListener.skin.currentTheme = itemListener.skin.getResources().getString(
					R.string.default_theme);
			itemListener.skin.isDownloading = false;
		}
	}

	@Override
	public void onTaskCreated(DownloadTask tk) {
		itemListener.skin.isDownloading = true;
		itemListener.skin.currentTheme = item.name;
		itemListener.skin.downloadingTheme = tk.getTaskId();
	}

	@Override
	public boolean onNotificationClick(DownloadTask tk) {
		return false;
	}
	

}
