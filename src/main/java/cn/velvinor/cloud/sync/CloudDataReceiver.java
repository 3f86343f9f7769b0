package cn.velvinor.cloud.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

/**
 * Delivers sync results sent by broadcast instead of by handler.
 */
class CloudDataReceiver extends BroadcastReceiver
{
  final BookShelfPage owner;

  CloudDataReceiver(BookShelfPage paramBookShelfPage)
  {
    owner = paramBookShelfPage;
  }

  @Override
  public void onReceive(Context paramContext, Intent paramIntent)
  {
    // The action is matched ignoring case.
    if (paramIntent.getAction().equalsIgnoreCase("com.readingjoy.refresh_cloudSyn_data"))
    {
      // The Message travels in the "cloudMsg" extra and goes through the same handleSyncResult
      // path as handler message 123.
      Message localMessage = (Message) paramIntent.getExtras().get("cloudMsg");
      this.owner.handleSyncResult(localMessage);
    }
  }
}
