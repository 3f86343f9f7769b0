/*
 * Broadcast receiver that takes a Message from the intent extras under cloudMsg and passes it to
 * the owning page's handleSyncResult.
 */
package cn.velvinor.cloud.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

class CloudDataReceiver extends BroadcastReceiver
{
  final BookShelfPage owner;

  CloudDataReceiver(BookShelfPage page)
  {
    owner = page;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    // Only this one action is handled, and the comparison ignores case.
    if (intent.getAction().equalsIgnoreCase("com.readingjoy.refresh_cloudSyn_data"))
    {
      Message message = (Message) intent.getExtras().get("cloudMsg");
      this.owner.handleSyncResult(message);
    }
  }
}
