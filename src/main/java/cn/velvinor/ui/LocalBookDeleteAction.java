/*
 * Delete dialog for a book with status 本机, opened from the last grid position. It keeps a
 * reference to the menu popup.
 */
package cn.velvinor.ui;

import android.content.Context;

import com.velvinor.bookcity.BookInfo2;

class LocalBookDeleteAction extends BuyConfirmPopup {
    final BookMenuPopup popup;

    LocalBookDeleteAction(BookMenuPopup popupRef, Context context, BookInfo2 bookInfo, int index) {
        super(context, bookInfo, index);
        this.popup = popupRef;
    }
}
