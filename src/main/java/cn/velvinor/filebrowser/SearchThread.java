package cn.velvinor.filebrowser;

import android.os.Environment;

/**
 * Walks external storage at background priority. Results are handed back through runOnMain, since
 * the follow-up runnables touch views.
 */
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
        if (BookImportFragment.scanFilesRecursive(this.parent.host, Environment.getExternalStorageDirectory(), this.key)) {
            BookImportFragment.runOnMain(this.parent.host, new SearchFoundRunnable(this));
        } else {
            BookImportFragment.runOnMain(this.parent.host, new SearchEmptyRunnable(this));                    
        }
    }
}
