package cn.velvinor.ui.shelf;

class ShelfLoadThread2 extends Thread {

    final BookShelfPage owner;

    ShelfLoadThread2(BookShelfPage owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Keeps the data load from competing with the UI.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        owner.refreshData();
        // Views may only be touched on the UI thread, so the adapter refresh is posted after the
        // data is loaded.
        owner.postToUiThread(new ShelfRefreshRunnable(this));
        super.run();
    }
}
