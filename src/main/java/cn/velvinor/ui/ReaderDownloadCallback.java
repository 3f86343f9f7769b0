/*
 * Finishes an .iyde download once BookManager reports the "end" stage. With book details, it saves
 * the record through the importer, sends message 999 with the book id to the fragment's handler,
 * and posts a completion text to the UI handler. Without them, it sends only message 999 with the
 * importer's book id. Progress reports are ignored.
 */
package cn.velvinor.ui;

import android.os.Message;

import cn.velvinor.webreader.unpack.model.BookInfo;
import cn.velvinor.webreader.unpack.UnpackListener;

import com.velvinor.epub.CoverInfo;
import com.miverel.sunshinereader.logo.BookPaths;

class ReaderDownloadCallback implements UnpackListener {
    /**
     * Result of the earlier cover extraction; its coverPath becomes the saved icon.
     */
    final CoverInfo bookInfo;
    final DownloadListenerImpl owner;

    ReaderDownloadCallback(DownloadListenerImpl downloadListenerImpl, CoverInfo coverResult) {
        this.owner = downloadListenerImpl;
        this.bookInfo = coverResult;
    }

    @Override
    public void onProgress(int currentPage, int pageSize) {
    }

    @Override
    public void onStage(String status, BookInfo bookInfo) {
        if ("end".equals(status)) {
            if (bookInfo != null) {
                // The cover path comes from the CoverInfo extracted before unpacking.
                this.owner.owner.saveDownloadedBook(bookInfo, BookPaths.getEpubPath(bookInfo.bookId), this.bookInfo.coverPath);
                Message msg = Message.obtain();
                msg.what = 999;
                msg.obj = bookInfo.bookId;
                this.owner.owner.owner.handler.sendMessage(msg);
                Message uiMsg = this.owner.owner.owner.uiHandler.obtainMessage();
                uiMsg.what = 0;
                // Message 0 carries the book name followed by the str_shelf_download_accomplish
                // resource text.
                uiMsg.obj = this.owner.owner.bookName + this.owner.owner.owner.activity.getString(R.string.str_shelf_download_accomplish);
                uiMsg.sendToTarget();
                return;
            }
            Message msg = Message.obtain();
            msg.what = 999;
            msg.obj = this.owner.owner.bookId;
            this.owner.owner.owner.handler.sendMessage(msg);
        }
    }
}
