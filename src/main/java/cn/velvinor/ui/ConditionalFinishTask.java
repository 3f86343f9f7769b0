package cn.velvinor.ui;

import cn.velvinor.cloud.sync.BookShelfPage;

class ConditionalFinishTask implements Runnable {
    final BookImportTask owner;

    ConditionalFinishTask(BookImportTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Reports 100 only while a bookshelf page with a shelf view exists. Otherwise it does
        // nothing.
        if(BookShelfPage.currentInstance != null && BookShelfPage.currentInstance.shelfView != null && BookShelfPage.currentInstance.shelfView != null) {
            BookImportPage.access$1600(owner.owner, owner.bookId, 100, false);
        }

    }

}
