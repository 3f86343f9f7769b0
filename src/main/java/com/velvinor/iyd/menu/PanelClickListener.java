/*
 * Empty handler; it makes the panel clickable, so taps on it don't reach the menu-closing root
 * listener.
 */
package com.velvinor.iyd.menu;

import android.view.View;

class PanelClickListener
  implements View.OnClickListener
{
  final LayoutMenu menu;

  PanelClickListener(LayoutMenu menu)
  {
    this.menu = menu;
  }

  @Override
  public void onClick(View v)
  {
  }
}
