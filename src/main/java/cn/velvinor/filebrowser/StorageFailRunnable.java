/*
 * After a failed storage search, falls back to listing the current root folder and marks the scan
 * stopped.
 */
package cn.velvinor.filebrowser;

class StorageFailRunnable implements Runnable {
    final StorageCheckThread thread;

    StorageFailRunnable(StorageCheckThread thread) {
        this.thread = thread;
    }

    public void run() {
        thread.owner.startDirectoryScan(thread.owner.rootPath);
        thread.owner.scanStopped = true;
    }
}
