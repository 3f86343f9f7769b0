/*
 * Posted by DownloadCallback.onTaskCreated to the reader's UI thread. It shows a short toast
 * saying the font is downloading in the notification bar.
 */
package cn.velvinor.webreader.menu;

import android.widget.Toast;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.ui.ToastHelper;

class FontNotifyToast implements Runnable
{
  final DownloadCallback callback;

  FontNotifyToast(DownloadCallback callback) {
    this.callback = callback;
  }

  @Override
  public void run()
  {
    ToastHelper.makeText(ReadingJoyApp.webReader, "字体已进入通知栏下载", Toast.LENGTH_SHORT).show();
  }
}
