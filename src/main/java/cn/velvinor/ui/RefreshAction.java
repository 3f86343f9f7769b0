/*
 * Delete popup opened from grid position 5. When its onDeleted callback runs, it calls the menu
 * popup's onContentChanged.
 */
package cn.velvinor.ui;

import android.content.Context;

import com.velvinor.bookcity.BookInfo2;

class RefreshAction extends BookDeletePopup {
    final BookMenuPopup popup;

    RefreshAction(BookMenuPopup popupRef, Context context, BookInfo2 bookInfo, BookRemover remover) {
        super(context, bookInfo, remover);
        this.popup = popupRef;
    }

    @Override
    public void onDeleted() {
        this.popup.onContentChanged();
    }
}
