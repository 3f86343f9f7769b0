/*
 * Runnable that sends message 10 to the page's cloudHandler with the sort type in both arg1 and
 * arg2.
 */
package cn.velvinor.cloud.sync;

import android.os.Process;

class SyncStartTask implements Runnable
{
  final BookShelfPage owner;
  final int index;

  SyncStartTask(BookShelfPage page, int sortType)
  {
    owner = page;
    index = sortType;
  }

  @Override
  public void run()
  {
    // The priority change applies to whatever thread runs this task.
    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
    this.owner.cloudHandler.obtainMessage(10, this.index, this.index).sendToTarget();
  }
}
