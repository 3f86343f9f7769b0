/*
 * Searches external storage on a background thread through resetAndSearch, then posts
 * ScanSuccessRunnable or StorageFailRunnable to the main thread depending on the result.
 */
package cn.velvinor.filebrowser;

import android.os.Environment;

class StorageCheckThread extends Thread {
    final BookImportFragment owner;

    StorageCheckThread(BookImportFragment fragment) {
        this.owner = fragment;
    }

    public void run() {
        if (this.owner.resetAndSearch(Environment.getExternalStorageDirectory(), null)) {
            this.owner.runOnMain(new ScanSuccessRunnable(this));
        } else {
            this.owner.runOnMain(new StorageFailRunnable(this));
        }
    }
}
