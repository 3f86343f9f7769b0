/*
 * Toggles a label between two texts and checks or unchecks every book in the shelf adapter to
 * match.
 */
package cn.velvinor.cloud.sync;

import android.view.View;

class SelectAllListener implements View.OnClickListener
{
  final BookShelfPage owner;

  SelectAllListener(BookShelfPage page)
  {
    owner = page;
  }

  @Override
  public void onClick(View view)
  {
    // The label's current text is the toggle state. Any text other than the first one takes the
    // deselect branch.
    if (this.owner.selectAllText.getText().equals("全选"))
    {
      this.owner.selectAllText.setText("取消全选");
      // The count comes from books.length. The label still toggles when there is no shelf
      // view.
      if (this.owner.shelfView != null)
        this.owner.shelfView.getAdapter().setAllChecked(true, this.owner.shelfView.books.length);
    }
    else
    {
      this.owner.selectAllText.setText("全选");
      if (this.owner.shelfView != null)
        this.owner.shelfView.getAdapter().setAllChecked(false, this.owner.shelfView.books.length);
    }
  }
}
