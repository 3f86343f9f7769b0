package cn.velvinor.webreader.menu;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.ui.ToastHelper;

/**
 * Posted when a font task enters the download queue.
 */
class FontNotifyToast implements Runnable
{
  final DownloadCallback callback;

  FontNotifyToast(DownloadCallback paramDownloadCallback) {
    this.callback = paramDownloadCallback;
  }

  @Override
  public void run()
  {
    ToastHelper.makeText(ReadingJoyApp.webReader, "字体已进入通知栏下载", 0).show();
  }
}
