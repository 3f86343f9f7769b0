package cn.velvinor.ui;

import android.os.Message;

class BookLoadThread extends Thread {
    final BookImportTask owner;
    final String errorCode;

    BookLoadThread(BookImportTask owner, String errorCode) {
        super();
        this.owner = owner;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        // The import runs on this thread. The message and the finish task are sent only after it
        // returns.
        owner.importBook(this.errorCode);
        Message message = owner.owner.handler.obtainMessage();
        message.what = 0;
        message.obj = owner.bookName + owner.owner.context.getString(2131165344);
        message.sendToTarget();
        // The final 100 progress goes through ProgressFinishTask rather than being reported
        // directly here.
        BookImportPage.access$1400(owner.owner, new ProgressFinishTask(this));
    }

}
