/*
 * UI-thread Runnable posted for state 128. It holds the percent captured when the callback ran and
 * passes it, with the flag true, to the fragment's progress update for the listener's book.
 */
package cn.velvinor.ui;

import cn.velvinor.slideview.shelf.ShelfFragment;

class DownloadProgressTask implements Runnable {
   final DownloadListener2 owner;
   final int percent;

   DownloadProgressTask(DownloadListener2 listener, int progress) {
      this.owner = listener;
      this.percent = progress;
   }

   @Override
   public void run() {
      ShelfFragment.updateProgress(this.owner.owner, this.owner.book.bookId, this.percent, true);
   }
}
