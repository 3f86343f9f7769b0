/*
 * Handles main-thread messages for ShelfFragment. A message whose what is 999 must carry a book id
 * String in obj. For it, the handler sets that book's progress to 100 with the flag false, then
 * opens the book's EPUB path from BookPaths. All other messages are ignored.
 */
package cn.velvinor.ui;

import android.os.Handler;
import android.os.Message;

import cn.velvinor.slideview.shelf.ShelfFragment;

import com.miverel.sunshinereader.logo.BookPaths;

public class ContentHandler extends Handler {
    final ShelfFragment owner;

    public ContentHandler(ShelfFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void handleMessage(Message message) {
        if(message.what == 999) {
            String bookId = (String)message.obj;
            ShelfFragment.updateProgress(this.owner, bookId, 100, false);
            this.owner.openBookFile(bookId, BookPaths.getEpubPath(bookId));
        }

    }
}
