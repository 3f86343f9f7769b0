/*
 * Confirmation popup that passes the owning page's collected books to its bookSelector when the
 * user confirms.
 */
package cn.velvinor.cloud.sync;

import android.content.Context;
import android.view.View;

import cn.velvinor.ui.ConfirmPopup;

class SelectionPopup extends ConfirmPopup
{
  final BookShelfPage owner;

  SelectionPopup(BookShelfPage page, Context context, View v, String title, String message, boolean checkBoxVisible, boolean checkBoxChecked, String checkBoxText)
  {
    super(context, v, title, message, checkBoxVisible, checkBoxChecked, checkBoxText);
    owner = page;
  }

  /**
   * Cancelling does nothing, so selection mode stays on.
   */
  @Override
  public void onCancel(View v, boolean checked)
  {
  }

  @Override
  public void onConfirm(View v, boolean checked)
  {
    // Selection mode ends before removeBooks runs; the checkbox state is passed along with the
    // books.
    this.owner.selectionMode = false;
    this.owner.bookSelector.removeBooks(this.owner.books, checked);
  }
}
