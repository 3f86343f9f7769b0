/*
 * Web popup for voting on the current book, opened from grid position 3. Its URL carries the book
 * id from the owning popup and no extra parameters. Every lifecycle callback is left empty, so
 * nothing runs when it becomes ready, reports an error or closes.
 */
package cn.velvinor.ui;

import android.app.Activity;

import com.velvinor.webview.PopupController;

class VoteDialog extends PopupController {
    final BookMenuPopup popup;

    VoteDialog(BookMenuPopup popupRef, Activity activity) {
        super(activity);
        this.popup = popupRef;
    }

    @Override
    public void onPopupReady() {
    }

    @Override
    public void onErrorChanged(boolean error) {
    }

    @Override
    public String getUrl() {
        return "http://s.reader.example/mobile/reader/mini/book/vote?eid=mini&book_id=" + this.popup.book.bookId;
    }

    @Override
    public String getExtraParams() {
        return "";
    }

    @Override
    public void onDismissed() {
    }

    @Override
    public void resumeParent() {
    }
}
