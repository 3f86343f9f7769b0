/*
 * Receives progress and stage callbacks while a downloaded package is unpacked. Progress becomes
 * UI updates. On the end stage it finishes the download flow: it saves the book record with the
 * extracted cover path, may open a chapter and sets the activity result. It then hides the
 * progress view, refreshes the shelf and marks the open reader's chapters as downloaded, and
 * finally closes the activity.
 */
package com.velvinor.bookcity;

import android.app.Activity;
import android.content.Intent;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.shelf.BookshelfManager;
import cn.velvinor.webreader.epub.Chapter;
import com.velvinor.epub.CoverInfo;
import cn.velvinor.webreader.unpack.model.BookInfo;
import cn.velvinor.webreader.unpack.UnpackListener;

import com.miverel.sunshinereader.logo.BookPaths;

import java.util.Iterator;
import java.util.List;

class ConvertListener implements UnpackListener {
	final BookDownloadListener owner;
	final CoverInfo book;

	ConvertListener(BookDownloadListener owner, CoverInfo book) {
		this.owner = owner;
		this.book = book;
	}

	@Override
	public void onProgress(int total, int current) {
		if (owner.activity != null) {
			// ProgressUpdateTask takes current before total, the reverse of this callback's order.
			owner.activity.runOnUiThread(new ProgressUpdateTask(this, current, total));
		}
	}

	@Override
	public void onStage(String stage, BookInfo bookInfo) {
		// Stage names other than "end" are ignored.
		if ("end".equals(stage)) {
			if (bookInfo != null) {
				if (book == null) {
					owner.activity.saveBookRecord(bookInfo, BookPaths.getEpubPath(bookInfo.bookId), "");
				} else {
					owner.activity.saveBookRecord(bookInfo, BookPaths.getEpubPath(bookInfo.bookId), book.coverPath);
				}
				owner.activity.stopDownloader();
				// The chapter opens when the download came from the end page or the action is
				// "read"; only the end-page case passes true to openChapter.
				boolean fromEndPage = (owner.activity.position != null && owner.activity.position.equals("endpage"));
				if (fromEndPage || "read".equals(owner.activity.action)) {
					BookshelfManager.getInstance(owner.activity).openChapter(BookDownLoad.bookId, owner.activity.chapterId, fromEndPage);
				}
				// The result is returned with the activity's own intent.
				owner.activity.setResult(Activity.RESULT_OK, owner.activity.getIntent());
				owner.activity.markChapterRead(bookInfo);
			}
			// The steps from here run even when bookInfo is null, so the shelf is refreshed and
			// the activity closes in either case.
			if (owner.activity != null) {
				owner.activity.runOnUiThread(new HideProgressTask(this));
			}

			owner.activity.notifyShelfRefresh();
			Intent intent = new Intent("iyd.broadcast.refresh");
			// Setting the package keeps this broadcast inside the app.
			intent.setPackage(owner.activity.getPackageName());
			intent.putExtra("packorder", owner.activity.packOrder);
			owner.activity.sendBroadcast(intent);

			if (ReadingJoyApp.webReader != null && ReadingJoyApp.webReader.readerView != null) {
				List<Chapter> chapters = ReadingJoyApp.webReader.readerView.getChapterList();
				if (chapters != null) {
					Iterator<Chapter> iter = chapters.iterator();
					while (iter.hasNext()) {
						Chapter chapter = iter.next();
						// Only runs when a reader view exists. Every chapter in its list is marked
						// "1" in this book's chapter store, and updateChapterTime runs once after
						// the loop.
						ChapterListStore.getInstance(owner.activity, BookDownLoad.bookId).markChapterDownloaded(chapter.id, "1");
					}
					owner.activity.updateChapterTime();
				}
			}
			owner.activity.applyReaderMode(true);
			owner.activity.sendUpdateListBroadcast();
			owner.activity.closeActivity();
		}
	}
}
