/*
 * Runs a keyword search at background priority so it yields to UI work. The keyword is set on the
 * host's query helper before loadBookCursor runs.
 */
package cn.velvinor.filebrowser;

class SearchRunnable implements Runnable {
    final SearchClickListener parent;
    final String key;
    
    SearchRunnable(final SearchClickListener parent, final String key) {
        this.parent = parent;
        this.key = key;
    }
    
    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        this.parent.host.bookDbHelper.setKeyword(this.key);
        this.parent.host.loadBookCursor();
    }
}
