package cn.velvinor.cloud.sync;

import android.content.Context;
import android.view.View;

import cn.velvinor.ui.ConfirmPopup;

/**
 * Confirmation popup for acting on the selected books.
 */
class SelectionPopup extends ConfirmPopup
{
  final BookShelfPage owner;

  SelectionPopup(BookShelfPage paramBookShelfPage, Context paramContext, View paramView, String paramString1, String paramString2, boolean paramBoolean1, boolean paramBoolean2, String paramString3)
  {
    super(paramContext, paramView, paramString1, paramString2, paramBoolean1, paramBoolean2, paramString3);
    owner = paramBookShelfPage;
  }

  @Override
  public void onCancel(View paramView, boolean paramBoolean)
  {
  }

  @Override
  public void onConfirm(View paramView, boolean paramBoolean)
  {
    // Selection mode is left before the books are applied. The checkbox flag is passed through as
    // given.
    this.owner.selectionMode = false;
    this.owner.bookSelector.removeBooks(this.owner.books, paramBoolean);
  }
}
