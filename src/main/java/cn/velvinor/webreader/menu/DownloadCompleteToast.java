package cn.velvinor.webreader.menu;

import android.widget.Toast;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.dulmgr.task.DownloadTask;
import cn.velvinor.ui.ToastHelper;

class DownloadCompleteToast implements Runnable
{
  final DownloadCallback callback;
  final DownloadTask task;

  DownloadCompleteToast(DownloadCallback callback, DownloadTask task) {
    this.callback = callback;
    this.task = task;
  }

  @Override
  public void run()
  {
    // Shown on completion of a font download.
    ToastHelper.makeText(ReadingJoyApp.webReader, this.task.getFileName() + "下载完成", Toast.LENGTH_SHORT).show();
    // Reloads the reader's pages so the downloaded font appears. This is skipped while no reader
    // view exists.
    if (ReadingJoyApp.webReader.readerView != null)
      ReadingJoyApp.webReader.readerView.reload();
  }
}
