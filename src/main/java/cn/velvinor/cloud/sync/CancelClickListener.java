/*
 * Cancel click handler. It turns off selection mode on the owning page, hides the popup menu, and
 * reports the now-false flag through onResult.
 */
package cn.velvinor.cloud.sync;

import android.view.View;

class CancelClickListener implements View.OnClickListener
{
  final BookShelfPage owner;

  CancelClickListener(BookShelfPage page)
  {
    owner = page;
  }

  @Override
  public void onClick(View view)
  {
    // The flag is cleared before onResult runs, so onResult receives false.
    this.owner.selectionMode = false;
    this.owner.hidePopupMenu();
    this.owner.onResult(this.owner.selectionMode);
  }
}
