/*
 * UI-thread Runnable that DownloadListener2 posts after a finished download has been moved into
 * place. It reaches the fragment and book through the listener and sets the book's progress to 100
 * with the flag true.
 */
package cn.velvinor.ui;

import cn.velvinor.slideview.shelf.ShelfFragment;

class DownloadCompleteTask implements Runnable {
    final DownloadListener2 owner;

    DownloadCompleteTask(DownloadListener2 listener) {
        this.owner = listener;
    }

    @Override
    public void run() {
        ShelfFragment.updateProgress(this.owner.owner, this.owner.book.bookId, 100, true);
    }
}
