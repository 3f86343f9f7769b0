/*
 * UI-thread task that sets the importer's book to 100 percent on the shelf. It does this only
 * while a shelf page instance and its shelf view exist; otherwise it does nothing.
 */
package cn.velvinor.ui;

import cn.velvinor.cloud.sync.BookShelfPage;
import cn.velvinor.slideview.shelf.ShelfFragment;

class ConditionalFinishTask implements Runnable {
    final BookImporter owner;

    ConditionalFinishTask(BookImporter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if(BookShelfPage.currentInstance != null && BookShelfPage.currentInstance.shelfView != null && BookShelfPage.currentInstance.shelfView != null) {
            ShelfFragment.updateProgress(owner.owner, owner.bookId, 100, false);
        }

    }

}
