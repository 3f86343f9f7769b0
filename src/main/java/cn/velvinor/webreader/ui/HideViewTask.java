/*
 * Hides the static WebReaderActivity.overlayLayout if it exists; ReaderPageHelper.loadContent
 * posts it with runOnUiThread.
 */
package cn.velvinor.webreader.ui;

import android.view.View;

class HideViewTask implements Runnable {
  final ReaderPageHelper helper;

  HideViewTask(ReaderPageHelper helper)
  {
    this.helper = helper;
  }

  @Override
  public void run()
  {
    if ( WebReaderActivity.overlayLayout != null)
    {
       WebReaderActivity.overlayLayout.setVisibility(View.GONE);
    }
  }
}
