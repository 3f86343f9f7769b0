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
   * Any touch reaching the root view closes the menu and pops the back stack. Returning true
   * consumes the event.
   */
  @Override
  public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    if (paramMotionEvent.getActionMasked() != MotionEvent.ACTION_DOWN)
      return true;
    this.menu.dismissLayoutFragment();
    if (this.menu.getFragmentManager() != null)
      this.menu.getFragmentManager().popBackStack();
    return true;
  }
}
