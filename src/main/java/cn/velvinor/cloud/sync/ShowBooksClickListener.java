/*
 * Refreshes the page's book list from the shelf's current selection. It then warns when nothing is
 * selected, or opens the delete dialog.
 */
package cn.velvinor.cloud.sync;

import android.view.View;
import android.widget.Toast;

import cn.velvinor.ui.ToastHelper;

class ShowBooksClickListener implements View.OnClickListener
{
  final BookShelfPage owner;

  ShowBooksClickListener(BookShelfPage page)
  {
    owner = page;
  }

  @Override
  public void onClick(View view)
  {
    if (this.owner.shelfView != null)
      this.owner.refreshBooks(this.owner.shelfView.getSelectedBooks());
    // A null books list skips the warning and still opens the dialog; only an empty list stops
    // here.
    if ((this.owner.books != null) && (this.owner.books.size() == 0))
    {
      ToastHelper.makeText(this.owner.activity, "没有选中任何图书", Toast.LENGTH_SHORT).show();
      return;
    }
    this.owner.deleteDialog.show(0);
  }
}
