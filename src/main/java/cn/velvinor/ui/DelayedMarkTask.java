/*
 * Runnable that BookReadMarker.markBookReadDelayed posts; when the Handler runs it, it calls
 * markBookRead for the stored id.
 */
package cn.velvinor.ui;

class DelayedMarkTask implements Runnable {
   final BookReadMarker owner;
   final String bookId;

   DelayedMarkTask(BookReadMarker marker, String id) {
      this.owner = marker;
      this.bookId = id;
   }

   @Override
   public void run() {
      this.owner.markBookRead(this.bookId);
   }
}
