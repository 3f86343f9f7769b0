package com.velvinor.iyd.menu;

import android.view.MotionEvent;
import android.view.View;

class ViewTouchListener
  implements View.OnTouchListener
{
  final LayoutMenu menu;

  ViewTouchListener(LayoutMenu menu)
  {
    this.menu = menu;
  }

  /**
   * Any touch reaching the root view closes the menu and pops the back stack. Returning true
   * consumes the event.
   */
  @Override
  public boolean onTouch(View v, MotionEvent event)
  {
    if (event.getActionMasked() != MotionEvent.ACTION_DOWN)
      return true;
    this.menu.dismissLayoutFragment();
    if (this.menu.getFragmentManager() != null)
      this.menu.getFragmentManager().popBackStack();
    return true;
  }
}
