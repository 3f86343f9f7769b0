/*
 * Popup button handler that opens the chapter list screen for one book, then starts a background
 * thread that begins a delayed sync on the index page.
 */
package cn.velvinor.mini.web;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;

import cn.velvinor.ui.WebCategory;

class ChapterListClickListener implements View.OnClickListener {
    final MiniIndexPage owner;
    final PopupWindow popupWindow;
    final String bookId;
    ChapterListClickListener(MiniIndexPage page, PopupWindow popupWindow, String bookId) {
        this.owner = page;
        this.popupWindow = popupWindow;
        this.bookId = bookId;
    }

    @Override
    public void onClick(View v) {
        // The popup is dismissed before the new screen starts.
        this.popupWindow.dismiss();

        Intent intent = new Intent();
        // The book id is appended as the last query value; for id 123 the URL ends in book_id=123.
        String str = "http://s.reader.example/mobile/reader/mini/book/chapterList?eid=mini&book_id="
                + this.bookId;

        intent.setClass(owner.context, WebCategory.class);
        Bundle bundle = new Bundle();
        // The same id goes into the bundle both inside the catalogue URL and on its own under
        // bookid.
        bundle.putString("catalogueUrl", str);
        bundle.putString("bookid", this.bookId);
        intent.putExtras(bundle);
        owner.context.startActivity(intent);

        // The sync starts on a separate thread right after startActivity returns, without waiting
        // for the chapter screen.
        new ChapterListThread(this).start();
    }
}
