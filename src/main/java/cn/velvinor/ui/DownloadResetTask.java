/*
 * UI-thread Runnable posted for state 133. It sets the listener's book progress back to 0 with the
 * flag true.
 */
package cn.velvinor.ui;

import cn.velvinor.slideview.shelf.ShelfFragment;

class DownloadResetTask implements Runnable {
   final DownloadListener2 owner;

   DownloadResetTask(DownloadListener2 listener) {
      this.owner = listener;
   }

   @Override
   public void run() {
      ShelfFragment.updateProgress(this.owner.owner, this.owner.book.bookId, 0, true);
   }
}
