package cn.velvinor.webreader.menu;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch handler that dismisses the error view and then pops the fragment manager's back stack,
 * if there is a manager.
 */
class DismissTouchListener2 implements View.OnTouchListener
{
  final FontDownloadFragment menu;

  DismissTouchListener2(FontDownloadFragment paramFontDownloadFragment) {
    this.menu = paramFontDownloadFragment;
  }

  @Override
  public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    this.menu.dismissErrorFragment();
    if (this.menu.getFragmentManager() != null)
    {
      this.menu.getFragmentManager().popBackStack();
    }
    // Returning true consumes the touch, so nothing beneath the dismissed view receives it.
    return true;
  }
}
