/*
 * Runnable whose run does nothing but call the owning page's onUpdate.
 */
package cn.velvinor.cloud.sync;

class RefreshTask implements Runnable
{
  final BookShelfPage owner;

  RefreshTask(BookShelfPage page)
  {
    owner = page;
  }

  @Override
  public void run()
  {
    this.owner.onUpdate();
  }
}
