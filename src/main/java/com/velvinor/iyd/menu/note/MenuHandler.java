/*
 * Runs the note popup's actions on the handler's looper thread, keyed by the codes that the
 * popup's button threads send. Every message, including unknown codes, first dismisses the popup.
 * The handler then acts on the entry at popup.position. Codes 100 to 105, in order, open the book
 * and refresh its shelf date, open the remark dialog, format the note, start a web search, copy
 * the text, or jump to the chapter and reload notes.
 */
package com.velvinor.iyd.menu.note;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.widget.Toast;

import cn.velvinor.R;
import cn.velvinor.service.shelf.BookshelfManager;
import cn.velvinor.ui.ToastHelper;

import com.velvinor.iyd.ReaderActivity;
import com.velvinor.iyd.ReaderOverlay;
import com.velvinor.readeriyd.AppSettings;
import com.velvinor.readeriyd.BookItem;
import com.velvinor.webview.ClientToWeb;

class MenuHandler extends Handler {
    final ReaderMenuPopup popup;

    MenuHandler(ReaderMenuPopup readerMenuPopup) {
        this.popup = readerMenuPopup;
    }

    @Override
    public void handleMessage(Message msg) {
        this.popup.dismiss();
        String url;
        switch (msg.what) {
            case 100:
                // The note's book is opened at the note, then its shelf date is refreshed. If the shelf
                // knows the path as a URL, that URL is used; otherwise a name is derived from the
                // file name.
                BookItem bookItem = ReaderActivity.bookView.getBookInfoAt(this.popup.position);
                ReaderActivity.bookView.openBook(bookItem);
                String bookName;
                if (bookItem.path != null && !BookshelfManager.existsByUrl(bookItem.path, false)) {
                    if (bookItem.path.endsWith(".iydepub")) {
                        // 47 is the '/' character, so fileName is everything after the last slash.
                        // 95 is '_', so url is fileName up to its last underscore; for example,
                        // 'a/book.epub_3.iydepub' gives 'book.epub'.
                        String fileName = bookItem.path.substring(bookItem.path.lastIndexOf(47) + 1);
                        url = fileName.substring(0, fileName.lastIndexOf(95));
                        // A name ending in umd is cut at its last '.umd', and any other name at
                        // its last '.epub', so 'book.epub' becomes 'book'.
                        bookName = url.endsWith("umd") ? url.substring(0, url.lastIndexOf(".umd")) : url.substring(0, url.lastIndexOf(".epub"));
                        // The stripped name is tried first, and the unstripped name only when the
                        // shelf has no entry by the stripped one. If neither exists, no date is
                        // updated.
                        if (true == BookshelfManager.existsByName(bookName)) {
                            BookshelfManager.updateDateByName(bookName);
                        } else if (true == BookshelfManager.existsByName(url)) {
                            BookshelfManager.updateDateByName(url);
                        }
                    } else {
                        url = bookItem.path.substring(bookItem.path.lastIndexOf(47) + 1);
                        // A name without a dot is used whole; otherwise the last extension is
                        // dropped, so 'story.txt' becomes 'story'.
                        bookName = url.lastIndexOf(".") < 0 ? url : url.substring(0, url.lastIndexOf("."));
                        if (true == BookshelfManager.existsByName(bookName)) {
                            BookshelfManager.updateDateByName(bookName);
                        } else if (true == BookshelfManager.existsByName(url)) {
                            BookshelfManager.updateDateByName(url);
                        }
                    }
                } else if (bookItem.path != null) {
                    BookshelfManager.updateDateByUrl(bookItem.path);
                }
                // Style, layout, page-turn mode and page layout are reapplied in this order before
                // the redraw is queued, so the newly opened book is drawn with the current
                // settings.
                ReaderOverlay.getInstance().applyCustomStyle();
                ReaderActivity.activity.updateReaderLayout();
                ReaderActivity.bookView.setPageTurnMode(AppSettings.pageStyle);
                ReaderActivity.bookView.refreshPages(true);
                ReaderActivity.bookView.postInvalidate();
                break;
            case 101:
                this.popup.showNoteDialog();
                break;
            case 102:
                NoteMenu.getInstance().formatNote(this.popup.position);
                break;
            case 103:
                Intent intent = new Intent();
                intent.putExtra("type", "readsearch");
                // The page text at the popup's position becomes the search word that ClientToWeb
                // receives.
                intent.putExtra("searchword", ReaderActivity.bookView.getPageText(this.popup.position));
                intent.setClass(ReaderActivity.activity, ClientToWeb.class);
                // An existing ClientToWeb instance is reused and activities above it are cleared.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ReaderActivity.activity.startActivity(intent);
                break;
            case 104:
                // Uses the android.text ClipboardManager, whose setText replaces the clipboard's
                // current contents.
                ClipboardManager clipboard = (ClipboardManager) ReaderActivity.activity.getSystemService("clipboard");
                clipboard.setText(ReaderActivity.bookView.getPageText(this.popup.position));
                ToastHelper.makeText(ReaderActivity.activity, R.string.str_reader_copysucc, Toast.LENGTH_SHORT).show();
                break;
            case 105:
                // The reader moves to the entry's chapter before the notes are reopened, so the
                // reload happens at that chapter.
                ReaderActivity.bookView.gotoChapter(this.popup.position);
                ReaderActivity.bookView.reopenBiji();
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
