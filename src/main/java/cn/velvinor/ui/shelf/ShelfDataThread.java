/*
 * Saves star ratings and comments off the UI thread through saveStarComments, then posts
 * RefreshRunnable2 so onUpdate reloads the shelf on the UI thread.
 */
package cn.velvinor.ui.shelf;

class ShelfDataThread extends Thread {
  final ShelfMessageHandler handler;
  final String content;

  ShelfDataThread(ShelfMessageHandler shelfMessageHandler, String jsonStr) {
    this.handler = shelfMessageHandler;
    this.content = jsonStr;
  }

  @Override
  public void run() {
    this.handler.owner.saveStarComments(content);
    this.handler.owner.postToUiThread(new RefreshRunnable2(this));
  }
}
