/*
 * Background thread that imports a book through its BookImporter. It then posts a completion
 * message and a UI-thread progress task.
 */
package cn.velvinor.ui;

import android.os.Message;

import cn.velvinor.slideview.shelf.ShelfFragment;

class BookLoadThread extends Thread {
    final BookImporter owner;
    final String errorCode;

    BookLoadThread(BookImporter owner, String errorCode) {
        super();
        this.owner = owner;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        // The import runs synchronously on this thread first, so the message and the 100% progress
        // update go out only after it returns.
        owner.importBook(this.errorCode);
        Message message = owner.owner.handler.obtainMessage();
        message.what = 0;
        // The message text is the book name followed by the localized completion suffix; what 0
        // means is up to the handler's owner.
        message.obj = owner.bookName + owner.owner.activity.getString(R.string.str_shelf_download_accomplish);
        message.sendToTarget();
        ShelfFragment.runOnUiThread(owner.owner, new ProgressFinishTask(this));
    }

}
