/*
 * Runs when the popup closes. It clears selection mode and reports that, then releases the page's
 * popup reference and broadcasts that sliding is allowed again.
 */
package cn.velvinor.cloud.sync;

import android.content.Intent;
import android.widget.PopupWindow;

class PopupDismissListener
  implements PopupWindow.OnDismissListener
{
  final BookShelfPage owner;

  PopupDismissListener(BookShelfPage page)
  {
    owner = page;
  }

  @Override
  public void onDismiss()
  {
    this.owner.selectionMode = false;
    this.owner.onResult(this.owner.selectionMode);
    // popupWindow is set to null before the broadcast, so a repeated dismiss sends no second
    // broadcast.
    if (this.owner.popupWindow != null)
    {
      this.owner.popupWindow = null;
      Intent intent = new Intent("com.readingjoy.intent.action.ACTION_HANDLER_SLIDING");
      // Setting the package keeps the broadcast inside this app.
      intent.setPackage(this.owner.activity.getPackageName());
      intent.putExtra("canSliding", true);
      this.owner.activity.sendBroadcast(intent);
    }
  }
}
