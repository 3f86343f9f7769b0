/*
 * Posted on download state 133; calls ShelfFragment.updateProgress with progress 0 and flag true
 * for the listener's book.
 */
package cn.velvinor.ui;

import cn.velvinor.slideview.shelf.ShelfFragment;

class RefreshShelfTask implements Runnable {
    final DownloadListenerImpl owner;

    RefreshShelfTask(DownloadListenerImpl downloadListenerImpl) {
        this.owner = downloadListenerImpl;
    }

    @Override
    public void run() {
        ShelfFragment.updateProgress(this.owner.owner.owner, this.owner.owner.bookId, 0, true);
    }
}
