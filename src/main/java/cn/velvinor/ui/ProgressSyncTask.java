/*
 * Forwards download progress for the importer's book to the shelf on the UI thread, with the last
 * flag set to true.
 */
package cn.velvinor.ui;

import cn.velvinor.slideview.shelf.ShelfFragment;

class ProgressSyncTask implements Runnable {
    final DownloadListenerImpl owner;
    final int errorCode;

    ProgressSyncTask(DownloadListenerImpl owner, int errorCode) {
        this.owner = owner;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        // 100 is only reported once the import has finished
        int code     = errorCode;
        // Example: a reported 100 is shown as 99, and 40 stays 40.
        code   = code == 100 ? 99 : code;
        ShelfFragment.updateProgress(owner.owner.owner, owner.owner.bookId, code, true);
    }

}
