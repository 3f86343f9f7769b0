/*
 * Download-manager callback for one book's upload. In the finished state it gives the upload
 * result to the page and posts a success toast; in the failed state it posts a failure toast.
 * Toasts go through runOnUiThread, so they run on the UI thread whichever thread reports the
 * state.
 */
package cn.velvinor.cloud.sync;

import com.velvinor.bookcity.BookInfo2;

import cn.velvinor.service.dulmgr.callback.DownloadCallback;
import cn.velvinor.service.dulmgr.task.DownloadTask;

class UploadListener implements DownloadCallback
{
  final BookShelfPage owner;
  final BookInfo2 book;

  UploadListener(BookShelfPage page, BookInfo2 bookInfo)
  {
    owner = page;
    book = bookInfo;
  }

  @Override
  public boolean onNotificationClick(DownloadTask task)
  {
    // Notification clicks are never consumed.
    return false;
  }

  @Override
  public void onTaskCreated(DownloadTask task)
  {
  }

  @Override
  public void onStateChanged(DownloadTask task)
  {
    // Null tasks and any other state are ignored.
    if (task != null)
    {
      // 134: upload finished, 63: upload failed
      if (task.getTaskState() == 134)
      {
        String str = task.getUploadResult();
        // handleDownloadedBook runs on the reporting thread, before the success toast is queued.
        this.owner.handleDownloadedBook(str, this.book.bookId, this.book.coverUrl);
        this.owner.runOnUiThread(new UploadSuccessToast(this));
      }
      else if (task.getTaskState() == 63)
      {
        this.owner.runOnUiThread(new UploadFailToast(this));
      }
    }
  }
}
