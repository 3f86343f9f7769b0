/*
 * Scans external storage recursively for the keyword at background priority. It then posts the
 * found handler or the empty handler to the main thread, depending on whether the scan reported a
 * match.
 */
package cn.velvinor.filebrowser;

import android.os.Environment;

class SearchThread extends Thread {
    

    final SearchClickListener parent;
    final String key;
    
    SearchThread(final SearchClickListener parent, final String key) {
        super();
        this.parent = parent;
        this.key = key;
    }
    
    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        if (this.parent.host.scanFilesRecursive(Environment.getExternalStorageDirectory(), this.key)) {
            this.parent.host.runOnMain(new SearchFoundRunnable(this));
        } else {
            this.parent.host.runOnMain(new SearchEmptyRunnable(this));                    
        }
    }
}
