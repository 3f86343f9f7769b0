package cn.velvinor.webreader.menu;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.dulmgr.task.DownloadTask;
import cn.velvinor.ui.ToastHelper;

class DownloadCompleteToast implements Runnable
{
  final DownloadCallback callback;
  final DownloadTask task;

  DownloadCompleteToast(DownloadCallback paramDownloadCallback, DownloadTask paramDownloadTask) {
    this.callback = paramDownloadCallback;
    this.task = paramDownloadTask;
  }

  @Override
  public void run()
  {
    // Shown on completion of a font download.
    ToastHelper.makeText(ReadingJoyApp.webReader, this.task.getFileName() + "下载完成", 0);
    // Reloads the reader menu's font list so the downloaded font appears. This is skipped while no
    // menu exists.
    if (ReadingJoyApp.webReader.readerMenu != null)
      ReadingJoyApp.webReader.readerMenu.refreshFonts();
  }
}
