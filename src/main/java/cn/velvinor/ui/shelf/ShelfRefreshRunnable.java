/*
 * Runs on the UI thread after ShelfLoadThread2 finishes refreshData, and refreshes the page's
 * adapter there.
 */
package cn.velvinor.ui.shelf;

class ShelfRefreshRunnable implements Runnable {

    final ShelfLoadThread2 loader;

    ShelfRefreshRunnable(ShelfLoadThread2 loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.owner.refreshAdapter();
    }
}
