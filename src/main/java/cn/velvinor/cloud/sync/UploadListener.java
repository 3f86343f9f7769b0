package cn.velvinor.cloud.sync;

import com.velvinor.bookcity.BookInfo2;

import cn.velvinor.service.dulmgr.callback.DownloadCallback;
import cn.velvinor.service.dulmgr.task.DownloadTask;

/**
 * Upload callback for one book. Only the finished and failed states are acted on. Progress and
 * redirects are ignored.
 */
class UploadListener implements DownloadCallback
{
  final BookShelfPage owner;
  final BookInfo2 book;

  UploadListener(BookShelfPage paramBookShelfPage, BookInfo2 paramBookInfo2)
  {
    owner = paramBookShelfPage;
    book = paramBookInfo2;
  }

  @Override
  public boolean onNotificationClick(DownloadTask paramDownloadTask)
  {
    // Returning false declines every redirect.
    return false;
  }

  @Override
  public void onTaskCreated(DownloadTask paramDownloadTask)
  {
  }

  @Override
  public void onStateChanged(DownloadTask paramDownloadTask)
  {
    // Null tasks and any state other than 134 or 63 fall through with no effect.
    if (paramDownloadTask != null)
    {
      // 134: upload finished, 63: upload failed
      if (paramDownloadTask.getTaskState() == 134)
      {
        String str = paramDownloadTask.getUploadResult();
        // The result goes to the page before the toast is queued, so the shelf is updated first.
        this.owner.handleDownloadedBook(str, this.book.bookId, this.book.coverUrl);
        // The toasts and the clearing of the upload mark are run on the UI thread.
        this.owner.runOnUiThread(new UploadSuccessToast(this));
      }
      else if (paramDownloadTask.getTaskState() == 63)
      {
        this.owner.runOnUiThread(new UploadFailToast(this));
      }
    }
  }
}
