/*
 * UI-thread step posted by BookLoadThread after the import finishes; it marks the importer's book
 * as 100 percent on the shelf.
 */
package cn.velvinor.ui;

import cn.velvinor.slideview.shelf.ShelfFragment;

class ProgressFinishTask implements Runnable {
    final BookLoadThread owner;

    ProgressFinishTask(BookLoadThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ShelfFragment.updateProgress(owner.owner.owner, owner.owner.bookId,100, false);
    }

}
