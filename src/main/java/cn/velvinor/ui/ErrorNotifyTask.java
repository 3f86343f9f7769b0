/*
 * UI-thread Runnable posted for state 56. It shows the download-error text as a short toast on the
 * fragment's activity, then sets the book's progress to -1 with the flag false.
 */
package cn.velvinor.ui;

import android.widget.Toast;

import cn.velvinor.slideview.shelf.ShelfFragment;

class ErrorNotifyTask implements Runnable {
   final DownloadListener2 owner;

   ErrorNotifyTask(DownloadListener2 listener) {
      this.owner = listener;
   }

   @Override
   public void run() {
      ToastHelper.makeText(this.owner.owner.activity, this.owner.owner.activity.getText(R.string.str_common_download_error), Toast.LENGTH_SHORT).show();
      ShelfFragment.updateProgress(this.owner.owner, this.owner.book.bookId, -1, false);
   }
}
