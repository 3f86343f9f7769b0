/*
 * Makes WebReaderActivity.overlayLayout visible again if it exists; ReaderPageHelper.release posts
 * it to the UI thread.
 */
package cn.velvinor.webreader.ui;

import android.view.View;

class ShowViewTask implements Runnable {
  final ReaderPageHelper helper;

  ShowViewTask(ReaderPageHelper helper)
  {
    this.helper = helper;
  }

  @Override
  public void run()
  {
    if (WebReaderActivity.overlayLayout != null)
    {
       WebReaderActivity.overlayLayout.setVisibility(View.VISIBLE);
    }
  }
}
