package cn.velvinor.webreader.ui;

import android.util.Log;

/**
 * Requests a GC. showError posts it three seconds after a load error.
 */
class DebugGcTask implements Runnable {
  final ReaderPageHelper helper;

  DebugGcTask(ReaderPageHelper helper)
  {
    this.helper = helper;
  }

  @Override
  public void run()
  {
    Log.d("22222", "11111199992222");
    System.gc();
  }
}
