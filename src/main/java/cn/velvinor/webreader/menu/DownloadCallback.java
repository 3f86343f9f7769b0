/*
 * Forwards download-manager task events to toasts on the web reader's UI thread.
 * SubmitClickListener creates one per queued font. Task creation and completion each post a
 * Runnable, and both are skipped while ReadingJoyApp.webReader is null.
 */
package cn.velvinor.webreader.menu;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.dulmgr.task.DownloadTask;

class DownloadCallback implements cn.velvinor.service.dulmgr.callback.DownloadCallback
{
  final SubmitClickListener listener;

  DownloadCallback(SubmitClickListener listener) {
    this.listener = listener;
  }

  // state 130 marks a finished download
  @Override
  public void onStateChanged(DownloadTask task)
  {
    if ((130 == task.getTaskState()) && (ReadingJoyApp.webReader != null))
      ReadingJoyApp.webReader.runOnUiThread(new DownloadCompleteToast(this, task));
  }

  @Override
  public void onTaskCreated(DownloadTask task)
  {
    if (ReadingJoyApp.webReader != null)
      ReadingJoyApp.webReader.runOnUiThread(new FontNotifyToast(this));
  }

  /**
   * Returns false for every notification click and does nothing else.
   */
  @Override
  public boolean onNotificationClick(DownloadTask task)
  {
    return false;
  }
}
