/*
 * Click handler for the owning page: it hides the page's popup menu first and then opens the
 * page's file selector.
 */
package cn.velvinor.cloud.sync;

import android.view.View;

class ActionClickListener implements View.OnClickListener
{
  final BookShelfPage owner;

  ActionClickListener(BookShelfPage page)
  {
    owner = page;
  }

  @Override
  public void onClick(View view)
  {
    this.owner.hidePopupMenu();
    this.owner.openFileSelector();
  }
}
