/*
 * Runs on the main thread after a storage scan finds nothing. It closes the wait dialog, restores
 * the path label to the current folder and marks the scan stopped.
 */
package cn.velvinor.filebrowser;

import cn.velvinor.slideview.activity.HomeActivity;

class SearchEmptyRunnable implements Runnable {
    final SearchThread thread;
    
    SearchEmptyRunnable(final SearchThread thread) {
        this.thread = thread;
    }
    
    @Override
    public void run() {
        ((HomeActivity) this.thread.parent.host.activity).dialog.dismiss();
        this.thread.parent.host.setPathLabel(this.thread.parent.host.rootPath);
        this.thread.parent.host.scanStopped = true;
    }
}
