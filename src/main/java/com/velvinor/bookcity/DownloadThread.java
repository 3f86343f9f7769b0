/*
 * Worker thread that passes content to unzipAndInstall and reports the outcome as a what-3 message
 * on uiHandler, with arg1 1 for success and 0 for failure.
 */
package com.velvinor.bookcity;

import android.content.Intent;
import android.os.Message;

// 下载线程
final class DownloadThread extends Thread {

	private final BookDownLoad downloader;
	private final String content;
	
	DownloadThread(BookDownLoad downloader, String content) {
		this.downloader = downloader;
		this.content = content;
	}
	
	@Override
	public void run() {
		boolean finished = downloader.unzipAndInstall(content);
		Message downloadmsg = downloader.uiHandler.obtainMessage(3);
		// On success, a refresh broadcast carrying packOrder goes to this app's package only,
		// before the result message is sent.
		if (finished) {
			Intent intent = new Intent("iyd.broadcast.refresh");
			intent.setPackage(downloader.getPackageName());
			intent.putExtra("packorder", downloader.packOrder);
			downloader.sendBroadcast(intent);
			downloader.setDownloadComplete(true);
			downloader.sendUpdateListBroadcast();
			downloadmsg.arg1 = 1;
		} else {
			downloadmsg.arg1 = 0;
		}
		downloadmsg.sendToTarget();
	}
}
