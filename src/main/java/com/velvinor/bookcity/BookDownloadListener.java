/*
 * Reacts to download task state changes for the download activity. The two progress states post
 * runnables to the activity's uiHandler that refresh the speed or percent display. For state 130
 * the finished file goes one of two ways: the unpacker, whose ConvertListener finishes the flow,
 * or the activity's zip step. The file's path is savePath joined directly to the task's file name.
 */
package com.velvinor.bookcity;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.dulmgr.callback.DownloadCallback;
import cn.velvinor.service.dulmgr.task.DownloadTask;
import com.velvinor.epub.EpubCoverExtractor;
import com.velvinor.epub.CoverInfo;
import cn.velvinor.webreader.unpack.BookManager;
import cn.velvinor.webreader.unpack.UnpackListener;

import com.miverel.sunshinereader.logo.BookPaths;

class BookDownloadListener implements DownloadCallback {
	final BookDownLoad activity;
	final String savePath;

	BookDownloadListener(BookDownLoad activity, String savePath) {
		this.activity = activity;
		this.savePath = savePath;
	}

	@Override
	public boolean onNotificationClick(DownloadTask downloadTask) {
		return true;
	}

	@Override
	public void onTaskCreated(DownloadTask downloadTask) {
	}

	@Override
	public void onStateChanged(DownloadTask downloadTask) {
		// Each branch matches one task state code, and states not listed here are ignored.
		if (56 == downloadTask.getTaskState()) {
			activity.postToHandler("下载失败");
			activity.closeActivity();
		} else if (130 == downloadTask.getTaskState()) {
			String filePath = savePath + downloadTask.getFileName();
			activity.currentState = 4;
			// .iyde packages are unpacked into the book's epub directory first
			if (filePath.endsWith(".iyde")) {
				String targetDir = BookPaths.getEpubPath(BookDownLoad.bookId);
				
				// Cover extraction runs before unpacking. Its result goes to ConvertListener,
				// which saves an empty cover path when that result is null.
				CoverInfo coverResult = EpubCoverExtractor.extractCover(filePath, BookPaths.coverCacheDir);
				UnpackListener updateListener = new ConvertListener(this, coverResult);
				BookManager.getInstance(ReadingJoyApp.iydApp).unpackBook(filePath, targetDir, true, updateListener);
			} else {
				activity.startZipDownload(filePath);
			}
		} else if (128 == downloadTask.getTaskState()) {
			// Progress updates are posted to the activity's uiHandler and run there, not inside
			// this callback.
			activity.uiHandler.post(new DownloadSpeedTask(this, downloadTask));
		} else if (132 == downloadTask.getTaskState()) {
			activity.uiHandler.post(new DownloadPercentTask(this, downloadTask));
		} else if (135 == downloadTask.getTaskState()) {
			activity.closeActivity();
		}
	}
}
