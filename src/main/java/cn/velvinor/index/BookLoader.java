package cn.velvinor.index;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.velvinor.service.dulmgr.TaskManager;
import cn.velvinor.service.dulmgr.service.DulMgrService;
import cn.velvinor.service.dulmgr.task.DownloadTask;
import cn.velvinor.service.shelf.BookshelfManager;
import cn.velvinor.ui.LoadingDialog;

import com.velvinor.bookcity.BookDao;
import com.velvinor.bookcity.BookDownLoad;
import com.velvinor.bookcity.BookInfo2;
import com.velvinor.bookcity.ShelfManager;
import com.velvinor.user.UserSettings;
import com.miverel.sunshinereader.logo.BookPaths;

import java.util.Iterator;
import java.util.Map;

/**
 * Opens a book of the shelf for reading. A book whose file is on the device goes to its reader. A
 * book stored with a web address is downloaded first (with a progress dialog that can cancel the
 * download), its row is pointed at the downloaded file and then it is opened. A store book without
 * a file goes to BookDownLoad. After a book has been handed to a reader, onExecute runs.
 */
public abstract class BookLoader {
	Context context;
	LoadingDialog progressDialog;
	TaskManager downloadManager;
	/** Id of the running download, null when there is none. */
	String downloadId;
	BookInfo2 currentBook;
	/** Where the running download is moved to once complete. */
	private String savePath;
	final Handler handler;

	public BookLoader(Context context) {
		this.context = context;
		this.downloadManager = TaskManager.getInstance(context);
		this.handler = new ProgressHandler(this);
	}

	/** Runs after a book has been handed to a reader. */
	public abstract void onExecute();

	public void openBook(BookInfo2 book) {
		if (book == null) {
			return;
		}
		currentBook = book;
		String url = book.coverUrl;
		if (BookshelfManager.getInstance(context).openChapter(book.bookId, "", false)) {
			onExecute();
		} else if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
			startDownload(book, url);
		} else if (BookDao.getInstance(context).isCloudBook(book.bookId)) {
			Bundle extras = new Bundle();
			extras.putString("bookid", book.bookId);
			extras.putString("chapterid", "");
			extras.putString("action", "read");
			extras.putSerializable("bookinfo", BookDownLoad.queryBookInfo(context, book.bookId));
			extras.putBoolean("updatechapter", true);
			extras.putBoolean("hidecanval", true);
			Intent intent = new Intent();
			intent.putExtras(extras);
			intent.setClass(context, BookDownLoad.class);
			context.startActivity(intent);
			onExecute();
		} else {
			handler.post(new UnsupportedFormatTask(this));
		}
	}

	private void startDownload(BookInfo2 book, String url) {
		if (downloadId != null) {
			return;
		}
		String name = url.substring(url.lastIndexOf('/') + 1);
		int query = name.indexOf('?');
		if (query >= 0) {
			name = name.substring(0, query);
		}
		savePath = BookPaths.booksDir + name;
		handler.post(new DialogShowTask(this));
		downloadManager.addTask(url, BookPaths.getDownloadPath(book.bookId),
				new DownloadCallback(this, savePath, book));
		downloadId = findTaskId(url);
	}

	/** Id of the queued download of url, or null when it is not queued. */
	private static String findTaskId(String url) {
		Map tasks = DulMgrService.getTaskMap();
		if (tasks == null) {
			return null;
		}
		for (Iterator it = tasks.values().iterator(); it.hasNext();) {
			DownloadTask task = (DownloadTask) it.next();
			if (url.equals(task.getUrl())) {
				return task.getTaskId();
			}
		}
		return null;
	}

	/**
	 * Points the book's row at the downloaded file (an EPUB at the folder it was unpacked to) and
	 * closes the progress dialog.
	 */
	void onDownloadComplete() {
		String path = savePath;
		if (path.toLowerCase().endsWith(".epub")) {
			path = BookPaths.getEpubPath(currentBook.bookId);
		}
		currentBook.coverUrl = path;
		BookDao dao = BookDao.getInstance(context);
		dao.open();
		dao.execSql("UPDATE mybooks SET url=? where bookid=? and userid=?;",
				new String[] { path, currentBook.bookId, UserSettings.getUserKeyPrefix() });
		dao.close();
		ShelfManager.getInstance(context).updateBookById(currentBook.bookId);
		handler.sendEmptyMessage(1);
	}

	void onDownloadFailed() {
		handler.sendEmptyMessage(3);
	}

	/** Sends the download's progress to the dialog; the speed is taken since startTime. */
	static void notifyProgress(BookLoader loader, String name, long total, long complete, long startTime) {
		long seconds = (System.currentTimeMillis() - startTime) / 1000L;
		Bundle bundle = new Bundle();
		bundle.putString("name", name);
		bundle.putLong("total", total);
		bundle.putLong("complete", complete);
		bundle.putLong("bitPerSec", seconds > 0 ? complete / seconds : complete);
		Message message = loader.handler.obtainMessage(2, bundle);
		loader.handler.sendMessage(message);
	}
}
