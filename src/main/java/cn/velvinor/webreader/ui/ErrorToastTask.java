/*
 * Run by ReaderPageHelper.showError on the UI thread: writes the message to the app Logger with
 * COMMON and DEBUG tags, shows it as a long toast, then requests a garbage collection.
 */
package cn.velvinor.webreader.ui;

import android.util.Log;
import android.widget.Toast;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.logging.Logger;
import cn.velvinor.ui.ToastHelper;

class ErrorToastTask implements Runnable {
  final ReaderPageHelper helper;
  final String message;

  ErrorToastTask(ReaderPageHelper helper, String message)
  {
    this.helper = helper;
    this.message = message;
  }

  @Override
  public void run()
  {
      new Logger(ReadingJoyApp.iydApp).log("[COMMON]",
              "[DEBUG]",
              message, true);
      ToastHelper.makeText(ReadingJoyApp.iydApp, message,
              Toast.LENGTH_LONG).show();
      System.gc();
    Log.d("22222", "11111199991111");
  }
}
