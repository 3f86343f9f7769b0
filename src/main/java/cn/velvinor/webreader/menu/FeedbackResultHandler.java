package cn.velvinor.webreader.menu;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.ui.ToastHelper;

/**
 * Runs on the thread whose looper it was built with. It reacts only to message code 713 and passes
 * every message, including 713, on to the base Handler.
 */
class FeedbackResultHandler extends Handler
{
  final FontDownloadFragment menu;

  FeedbackResultHandler(FontDownloadFragment menu) {
    this.menu = menu;
  }

  @Override
  public void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    case 713:
      this.menu.loadingDialog.dismiss();
      // Success needs both arg1 equal to 1 and a non-null obj. Any other combination shows the
      // retry toast.
      if ((msg.arg1 == 1) && (msg.obj != null))
        ToastHelper.makeText(ReadingJoyApp.iydApp, "提交成功，感谢您对爱阅读的支持，我们会做的更好！", Toast.LENGTH_SHORT).show();
      else
        ToastHelper.makeText(ReadingJoyApp.iydApp, "提交失败，请稍候重试", Toast.LENGTH_SHORT).show();
    }
    super.handleMessage(msg);
  }
}
