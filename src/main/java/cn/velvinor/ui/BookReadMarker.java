/*
 * Updates the current user's row in the mybooks table through BookDao, matching on bookid and on
 * the user key from UserSettings.getUserKeyPrefix(). Each method opens the DAO, runs one UPDATE
 * with string arguments, and closes it. Most methods then ask ShelfManager to refresh that book.
 * markBookReadDelayed defers markBookRead by posting a DelayedMarkTask to this object's Handler.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.velvinor.bookcity.BookDao;
import com.velvinor.bookcity.ShelfManager;
import com.velvinor.user.UserSettings;

public class BookReadMarker {
  private Context context;
  /**
   * Created with the no-argument constructor, so it binds to the Looper of the thread that builds
   * this object. Delayed marks run on that thread.
   */
  Handler handler = new Handler();

  public BookReadMarker(Context ctx) {
    context = ctx;
  }

  public void release() {

  }

  public void markBookRead(String bookId) {

    BookDao bookDao = BookDao.getInstance(context);
    // Stores the current time in milliseconds as the date and "1" as the read flag, all passed as
    // bound arguments.
    String[] args = { System.currentTimeMillis() + "", 1 + "", bookId + "", UserSettings.getUserKeyPrefix()};
    bookDao.open();
    if (!bookDao.execSql("UPDATE mybooks SET date=? , isread=? where bookid=? and userid=?;", args)) {
      // A failed update only shows a toast. The DAO is still closed and the shelf entry is still
      // refreshed.
      ToastHelper.makeText(context, R.string.str_shelf_book_update_failed, Toast.LENGTH_LONG).show();
    }
    bookDao.close();
    ShelfManager shelfManager = ShelfManager.getInstance(context);
    shelfManager.updateBookById(bookId);
  }

  public void markBookReadDelayed(String bookId, long delay) {
    // A delay of zero or less marks the book at once, on the caller's thread.
    if (delay > 0) {
      handler.postDelayed(new DelayedMarkTask(this, bookId), delay);
    } else {
      markBookRead(bookId);
    }
  }

  public void updateBookDate(String bookId, Long timestamp) {
    BookDao bookDao = BookDao.getInstance(context);
    // The stored date is one millisecond before the given timestamp: 1000 is stored as "999". A
    // null timestamp throws when it is unboxed.
    String[] args = { (timestamp - 1) + "", bookId, UserSettings.getUserKeyPrefix() };
    bookDao.open();
    if (!bookDao.execSql("UPDATE mybooks SET date=? where bookid=? and userid=?;", args)) {
      // retry the same update once before reporting failure
      if (!bookDao.execSql("UPDATE mybooks SET date=? where bookid=? and userid=?;", args)) {
        ToastHelper.makeText(context, R.string.str_shelf_book_update_failed, Toast.LENGTH_LONG).show();
      }
    }
    // Unlike the other updates, this one does not ask ShelfManager to refresh the book.
    bookDao.close();
  }

  public void touchBookDate(String bookId) {

    BookDao bookDao = BookDao.getInstance(context);
    // Sets the date to now and leaves the read flag as it is.
    String[] args = { System.currentTimeMillis() + "", bookId, UserSettings.getUserKeyPrefix() };
    bookDao.open();
    if (!bookDao.execSql("UPDATE mybooks SET date=? where bookid=? and userid=?;", args)) {
      ToastHelper.makeText(context, R.string.str_shelf_book_update_failed, Toast.LENGTH_LONG).show();
    }
    bookDao.close();
    ShelfManager shelfManager = ShelfManager.getInstance(context);
    shelfManager.updateBookById(bookId);
  }

  public void markBookReadOnly(String bookId) {

    BookDao bookDao = BookDao.getInstance(context);
    String[] args = { 1 + "", bookId, UserSettings.getUserKeyPrefix() };
    bookDao.open();
    // The result of execSql is ignored here, so a failure shows no toast.
    bookDao.execSql("UPDATE mybooks SET isread=? where bookid=? and userid=?;", args);
    bookDao.close();
    ShelfManager shelfManager = ShelfManager.getInstance(context);
    shelfManager.updateBookById(bookId);
  }
}
