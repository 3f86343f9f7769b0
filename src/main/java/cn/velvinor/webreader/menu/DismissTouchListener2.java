package cn.velvinor.webreader.menu;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch handler that dismisses the error view once a touch ends; dismissing it pops its back
 * stack entry.
 */
class DismissTouchListener2 implements View.OnTouchListener
{
  final FontDownloadFragment menu;

  DismissTouchListener2(FontDownloadFragment menu) {
    this.menu = menu;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event)
  {
    if (event.getActionMasked() != MotionEvent.ACTION_UP) {
      return true;
    }
    this.menu.dismissErrorFragment();
    // Returning true consumes the touch, so nothing beneath the dismissed view receives it.
    return true;
  }
}
