package com.velvinor.iyd.menu;

import android.view.MotionEvent;
import android.view.View;

class ViewTouchListener
  implements View.OnTouchListener
{
  final LayoutMenu menu;

  ViewTouchListener(LayoutMenu paramLayoutMenu)
  {
    this.menu = paramLayoutMenu;
  }

  /**
   * Any touch reaching the root view closes the menu. Returning true consumes the event, and the
   * menu callback is optional.
   */
  @Override
  public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    this.menu.dismissLayoutFragment();
    if (this.menu.getMenuCallback() != null)
      this.menu.getMenuCallback().onMenuDismissed();
    return true;
  }
}
