/*
 * Posted by startDownload; tells the shelf fragment that the importer's book is at progress 0,
 * with the flag set to true.
 */
package cn.velvinor.ui;

import cn.velvinor.slideview.shelf.ShelfFragment;

class RefreshBookTask implements Runnable {
    final BookImporter owner;

    RefreshBookTask(BookImporter bookImporter) {
        this.owner = bookImporter;
    }

    @Override
    public void run() {
        ShelfFragment.updateProgress(this.owner.owner, this.owner.bookId, 0, true);
    }
}
