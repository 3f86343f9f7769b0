/*
 * Collects the shelf's selected books into the page, then opens a tag manager popup for them
 * anchored on the page's root view.
 */
package cn.velvinor.cloud.sync;

import android.view.View;

import cn.velvinor.ui.TagManagerPopup;

class ShowDialogClickListener
  implements View.OnClickListener
{
  final BookShelfPage owner;

  ShowDialogClickListener(BookShelfPage page)
  {
    owner = page;
  }

  @Override
  public void onClick(View view)
  {
    // Without a shelf view, the page's previous books list is used as it is.
    if (this.owner.shelfView != null)
      this.owner.refreshBooks(this.owner.shelfView.getSelectedBooks());
    new TagManagerPopup(this.owner.activity, null, this.owner.books).showAt(this.owner.getRootView(), 0);
  }
}
