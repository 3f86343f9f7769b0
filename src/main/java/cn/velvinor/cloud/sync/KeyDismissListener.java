package cn.velvinor.cloud.sync;

import android.view.KeyEvent;
import android.view.View;

/**
 * Dismisses the popup on back key down.
 */
class KeyDismissListener
  implements View.OnKeyListener
{
  final BookShelfPage owner;

  KeyDismissListener(BookShelfPage paramBookShelfPage)
  {
    owner = paramBookShelfPage;
  }

  @Override
  public boolean onKey(View paramView, int paramInt, KeyEvent paramKeyEvent)
  {
    // back key pressed
    if ((paramKeyEvent.getAction() == KeyEvent.ACTION_DOWN) && (paramInt == KeyEvent.KEYCODE_BACK))
      this.owner.popupWindow.dismiss();
    // Returns false, so the key event still reaches other handlers.
    return false;
  }
}
