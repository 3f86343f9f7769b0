package cn.velvinor.cloud.sync;

import android.view.View;

/**
 * The popup menu is hidden before the file selector opens.
 */
class ActionClickListener implements View.OnClickListener
{
  final BookShelfPage owner;

  ActionClickListener(BookShelfPage paramBookShelfPage)
  {
    owner = paramBookShelfPage;
  }

  @Override
  public void onClick(View paramView)
  {
    this.owner.hidePopupMenu();
    this.owner.openFileSelector();
  }
}
