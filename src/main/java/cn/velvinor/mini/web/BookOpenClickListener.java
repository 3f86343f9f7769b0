/*
 * Popup button handler that dismisses the popup, looks up the stored book id through BookDao and
 * hands the result to the index page's book loader.
 */
package cn.velvinor.mini.web;

import android.view.View;
import android.widget.PopupWindow;

import com.velvinor.bookcity.BookDao;
import com.velvinor.bookcity.BookInfo2;

class BookOpenClickListener implements View.OnClickListener {
    final MiniIndexPage owner;
    final PopupWindow popupWindow;
    final String bookId;
    BookOpenClickListener(MiniIndexPage page, PopupWindow popupWindow, String bookId) {
        this.owner = page;
        this.popupWindow = popupWindow;
        this.bookId = bookId;
    }

    @Override
    public void onClick(View v) {
        // The popup is dismissed before the lookup, so it closes even if opening the book fails.
        this.popupWindow.dismiss();
        BookInfo2 book = BookDao.getInstance(owner.context).getBookById(this.bookId);
        owner.bookLoader.openBook(book);
    }
}
