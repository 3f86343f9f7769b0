/*
 * Receives state changes for a book download and passes each one on to the importer. When state
 * 130 arrives, a file ending in .iyde is unpacked by BookManager with a ReaderDownloadCallback,
 * and any other file goes to startUnzipThread. Each of the other handled states posts a small task
 * through ShelfFragment.runOnUiThread, so the fragment is updated on the UI thread.
 */
package cn.velvinor.ui;

import android.util.Log;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.dulmgr.callback.DownloadCallback;
import cn.velvinor.service.dulmgr.task.DownloadTask;
import cn.velvinor.slideview.shelf.ShelfFragment;
import cn.velvinor.webreader.unpack.BookManager;

import com.velvinor.epub.CoverInfo;
import com.velvinor.epub.EpubCoverExtractor;
import com.miverel.sunshinereader.logo.BookPaths;

class DownloadListenerImpl implements DownloadCallback {
    final BookImporter owner;

    DownloadListenerImpl(BookImporter bookImporter) {
        this.owner = bookImporter;
    }

    @Override
    public void onStateChanged(DownloadTask downloadTask) {
        if (130 == downloadTask.getTaskState()) {
            // The full path is the save directory followed by the file name.
            String fullName = downloadTask.getDownloadSavePath() + downloadTask.getFileName();
            String filePath;
            if (fullName.endsWith(".iyde")) {
                filePath = BookPaths.getEpubPath(this.owner.bookId);
                // The cover is extracted into the cover cache before unpacking starts, and the
                // result goes to the callback.
                CoverInfo bookCoverResult = EpubCoverExtractor.extractCover(fullName, BookPaths.coverCacheDir);
                BookManager.getInstance(ReadingJoyApp.instance).unpackBook(fullName, filePath, true, new ReaderDownloadCallback(this, bookCoverResult));
            } else {
                Log.e("download", fullName);
                this.owner.startUnzipThread(fullName);
            }
        } else if (133 == downloadTask.getTaskState()) {
            ShelfFragment.runOnUiThread(this.owner.owner, new RefreshShelfTask(this));
        } else if (128 == downloadTask.getTaskState()) {
            // The percent is read on the callback thread and handed to ProgressSyncTask by value.
            int percent = downloadTask.getPercent();
            ShelfFragment.runOnUiThread(this.owner.owner, new ProgressSyncTask(this, percent));
        } else if (56 == downloadTask.getTaskState()) {
            // States 56 and 320 post two different toast-and-reset tasks.
            ShelfFragment.runOnUiThread(this.owner.owner, new ShowToastAndResetTask(this));
        } else if (320 == downloadTask.getTaskState()) {
            ShelfFragment.runOnUiThread(this.owner.owner, new ShowToastAndResetAltTask(this));
        }
    }

    @Override
    public void onTaskCreated(DownloadTask downloadTask) {
    }

    @Override
    public boolean onNotificationClick(DownloadTask downloadTask) {
        // Returns true for every task.
        return true;
    }
}
