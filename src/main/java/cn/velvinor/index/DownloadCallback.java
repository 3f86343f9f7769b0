/*
 * Receives state changes of one book download and moves BookLoader through them. On completion it
 * renames the temporary file to savePath, unpacks epub files, reports completion and opens the
 * current book. Progress states feed notifyProgress, two other states report failure, and any
 * state not tested is ignored.
 */
package cn.velvinor.index;

import com.velvinor.bookcity.BookInfo2;
import com.miverel.sunshinereader.logo.BookPaths;

import cn.velvinor.service.dulmgr.task.DownloadTask;
import cn.velvinor.service.util.CommonUtils;

import java.io.File;

class DownloadCallback implements cn.velvinor.service.dulmgr.callback.DownloadCallback {

	final BookLoader owner;
	final String savePath;
	final BookInfo2 book;
	
	DownloadCallback(BookLoader bookloader, String s, BookInfo2 it) {
		this.owner = bookloader;
		this.savePath = s;
		this.book = it;
	}

	@Override
	public void onStateChanged(DownloadTask downloadTask) {
		if (130 == downloadTask.getTaskState()) {
			// Finished: move the temporary file into place and unpack epub archives
			this.owner.downloadId = null;
			String tempPath = downloadTask.getDownloadSavePath() + downloadTask.getFileName();
			File tempFile = new File(tempPath);
			// If the rename fails, the owner gets onDownloadFailed and the book is not opened;
			// downloadId has already been cleared above.
			if (!tempFile.renameTo(new File(this.savePath))) {
				this.owner.onDownloadFailed();
				return;
			}
			
			// The check ignores case, so a path ending in .EPUB is also unpacked into the folder
			// BookPaths gives for this book's id.
			if (savePath.toLowerCase().endsWith(".epub")) {
				CommonUtils.unzip(new File(this.savePath), new File(BookPaths.getEpubPath(book.bookId)));
			}
			this.owner.onDownloadComplete();
			this.owner.openBook(this.owner.currentBook);
		} else if (133 == downloadTask.getTaskState()) {
			// States 133 and 128 are handled identically, forwarding total size, completed size
			// and start time to notifyProgress.
			BookLoader.notifyProgress(owner, owner.currentBook.name, downloadTask.getTotalSize(), downloadTask.getCompleteSize(), downloadTask.getStartTime());
		} else if (128 == downloadTask.getTaskState()) {
			BookLoader.notifyProgress(owner, owner.currentBook.name, downloadTask.getTotalSize(), downloadTask.getCompleteSize(), downloadTask.getStartTime());
		} else if (56 == downloadTask.getTaskState()) {
			// States 56 and 320 both clear downloadId before reporting failure, so a later dialog
			// dismissal has no task to remove.
			this.owner.downloadId = null;
			this.owner.onDownloadFailed();
		} else if (320 == downloadTask.getTaskState()) {
			this.owner.downloadId = null;
			this.owner.onDownloadFailed();
		}
	}

	@Override
	public boolean onNotificationClick(DownloadTask downloadTask) {
		return false;
	}

	@Override
	public void onTaskCreated(DownloadTask downloadTask) {

	}

}
