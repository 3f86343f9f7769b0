/*
 * Runs the owning page's onUpdate; ShelfDataThread posts it to the UI thread once ratings are
 * saved.
 */
package cn.velvinor.ui.shelf;

class RefreshRunnable2 implements Runnable {
  final ShelfDataThread thread;

  RefreshRunnable2(ShelfDataThread shelfDataThread) {
    this.thread = shelfDataThread;
  }

  @Override
  public void run() {
    this.thread.handler.owner.onUpdate();
  }
}
