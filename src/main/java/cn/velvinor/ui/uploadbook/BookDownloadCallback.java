/*
 * Receives state changes for a book download started by UploadBookView.downloadBook. On state 130
 * it moves the downloaded file from the task's save location to the expected book path, unzips
 * epub files into the book's epub folder, then posts a completion toast and a shelf reload to the
 * UI thread. State 56, state 320 or a failed move posts an error toast instead.
 */
package cn.velvinor.ui.uploadbook;

import com.velvinor.bookcity.BookInfo2;

import cn.velvinor.service.dulmgr.callback.DownloadCallback;
import cn.velvinor.service.dulmgr.task.DownloadTask;
import cn.velvinor.service.util.CommonUtils;

import com.miverel.sunshinereader.logo.BookPaths;

import java.io.File;

class BookDownloadCallback implements DownloadCallback {

	final UploadBookView view;
	/**
	 * Full path where the book must end up; bookExists later looks for the file here.
	 */
	final String tempPath;
	final BookInfo2 book;

	BookDownloadCallback(UploadBookView bookView, String path, BookInfo2 book) { // 本地文件保存的文件全路径
		view = bookView;
		tempPath = path;
		this.book = book;
	}

	@Override
	public void onStateChanged(DownloadTask task) {
		DownloadTask downloadTask = task;
		if (130 == downloadTask.getTaskState()) {
			String savePath = downloadTask.getDownloadSavePath() + downloadTask.getFileName(); 
			File file = new File(savePath);  
			File target = new File(tempPath);
			// Parent folders are created first because renameTo fails when the target folder is
			// missing.
			File parent = target.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			if (!file.renameTo(target)) {
				view.postToUiThread(new DownloadFailedRunnable(this));
				return;
			}
			//epub解压
			if(tempPath.toLowerCase().endsWith(".epub")){
				CommonUtils.unzip(new File(tempPath), new File(BookPaths.getEpubPath(book.bookId)));
			}
			view.postToUiThread(new DownloadDoneRunnable(this));
		} else if (133 == downloadTask.getTaskState() || 128 == task.getTaskState()) {

		} else if (56 == downloadTask.getTaskState()) {
			view.postToUiThread(new DownloadFailedRunnable(this));
		} else if (320 == downloadTask.getTaskState()) {
			view.postToUiThread(new DownloadErrorRunnable(this));
		}
	}

	@Override
	public void onTaskCreated(DownloadTask task) {
		
	}

	@Override
	public boolean onNotificationClick(DownloadTask task) {
		return false;
	}
}
