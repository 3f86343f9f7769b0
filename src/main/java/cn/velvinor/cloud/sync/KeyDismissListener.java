/*
 * Key listener that dismisses the owning page's popup window when the back key goes down.
 */
package cn.velvinor.cloud.sync;

import android.view.KeyEvent;
import android.view.View;

class KeyDismissListener
  implements View.OnKeyListener
{
  final BookShelfPage owner;

  KeyDismissListener(BookShelfPage page)
  {
    owner = page;
  }

  @Override
  public boolean onKey(View view, int keyCode, KeyEvent event)
  {
    // back key pressed
    if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK))
      this.owner.popupWindow.dismiss();
    // Returning false leaves the event unconsumed, so other key handling still sees it.
    return false;
  }
}
