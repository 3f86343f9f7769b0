/*
 * Download callback for one shelf book. It turns DownloadTask state changes into UI updates, each
 * posted through ShelfFragment.runOnUiThread as a small task. In state 130 the downloaded file is
 * moved to the target path and an .epub is unzipped into its BookPaths folder. A what-0 message
 * carrying a text is then sent to the fragment's handler, and the completion task is posted. Other
 * listed states post reset, progress, error or failure tasks.
 */
package cn.velvinor.ui;

import android.os.Message;

import cn.velvinor.service.dulmgr.callback.DownloadCallback;
import cn.velvinor.service.dulmgr.task.DownloadTask;
import cn.velvinor.service.util.CommonUtils;
import cn.velvinor.slideview.shelf.ShelfFragment;

import com.velvinor.bookcity.BookInfo2;
import com.miverel.sunshinereader.logo.BookPaths;

import java.io.File;

class DownloadListener2 implements DownloadCallback {
    final ShelfFragment owner;
    final String targetPath;
    final BookInfo2 book;

    DownloadListener2(ShelfFragment fragment, String path, BookInfo2 bookInfo) {
        this.owner = fragment;
        this.targetPath = path;
        this.book = bookInfo;
    }

    @Override
    public void onStateChanged(DownloadTask task) {
        Message message;
        if(130 == task.getTaskState()) {
            // The save path and file name are joined with no separator added, so the save path
            // must end with one: "/dl/" + "a.epub" gives "/dl/a.epub".
            String tempPath = task.getDownloadSavePath() + task.getFileName();
            File tempFile = new File(tempPath);
            // If the rename fails, only the failure task is posted. There is no unzip and no
            // message.
            if(!tempFile.renameTo(new File(this.targetPath))) {
                ShelfFragment.runOnUiThread(this.owner, new FailureNotifyTask(this));
                return;
            }
            // Matched case-insensitively, so "Book.EPUB" is unzipped too. Other formats stay as
            // the single renamed file.
            if(this.targetPath.toLowerCase().endsWith(".epub")) {
                CommonUtils.unzip(new File(this.targetPath), new File(BookPaths.getEpubPath(this.book.bookId)));
            }

            message = this.owner.handler.obtainMessage();
            message.what = 0;
            // The text is the book name followed by the download-accomplished string.
            message.obj = this.book.name + this.owner.activity.getString(R.string.str_shelf_download_accomplish);
            message.sendToTarget();
            ShelfFragment.runOnUiThread(this.owner, new DownloadCompleteTask(this));
        } else if(133 == task.getTaskState()) {
            ShelfFragment.runOnUiThread(this.owner, new DownloadResetTask(this));
        } else if(128 == task.getTaskState()) {
            // The percent is read now and carried in the task, so the UI shows the value at this
            // callback.
            int percent = task.getPercent();
            ShelfFragment.runOnUiThread(this.owner, new DownloadProgressTask(this, percent));
        } else if(56 == task.getTaskState()) {
            ShelfFragment.runOnUiThread(this.owner, new ErrorNotifyTask(this));
        } else if(320 == task.getTaskState()) {
            ShelfFragment.runOnUiThread(this.owner, new FailureNotifyTask(this));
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
