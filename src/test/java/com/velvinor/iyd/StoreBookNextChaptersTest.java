package com.velvinor.iyd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;
import com.miverel.sunshinereader.logo.BookPaths;
import com.velvinor.bookcity.BookDownLoad;
import com.velvinor.readeriyd.BookView;
import host.Phone;
import host.StartApp;
import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** A store book read to the end of its chapters goes on into the chapters the server has added since. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoreBookNextChaptersTest {
    @Rule
    public final Phone phone = new Phone();

    /** A tap on the right of the page: the next page. */
    private static void tap() {
        BookView view = ReaderActivity.bookView;
        Books.touch(view, view.viewWidth * 0.9f, view.viewHeight * 0.5f);
    }

    /** Taps for the next page and runs the app until it shows (at most the seconds). */
    private String next(int seconds) throws Exception {
        String before = Books.page();
        tap();
        phone.until(seconds, () -> ReaderActivity.bookView.state == 0 && Books.page() != null
                && !Books.page().equals(before));
        return Books.page();
    }

    /** The reader's end-of-book popup, while it shows. */
    private static PopupWindow endPopup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    @Test
    public void endOfAStoreBookDownloadsTheServersNextChapterAndReadsOn() throws Exception {
        // The store's "read" (BookActionFragment2.startRead) puts the free book on the shelf and opens it.
        StartApp.settle(new Intent(RuntimeEnvironment.getApplication(), BookDownLoad.class).putExtra("bookid", "1001")
                .putExtra("packorder", "0").putExtra("hidecanval", true).putExtra("action", "read"), phone.running, 1);
        phone.until(20, () -> Books.page() != null && Books.page().length() > 0);
        assertTrue(Books.page(), Books.page().startsWith("春山里的春天来得晚"));
        phone.server.addChapters("1001", 1);

        next(3);
        assertTrue(Books.page(), next(3).startsWith("秋秋天"));
        // Past the last chapter at hand: the chapter list names a new one, which is downloaded.
        File added = new File(BookPaths.booksDir + "1001.iyd/100104.iyd2");
        tap();
        phone.until(20, () -> added.isFile() && StartApp.top(phone.running) instanceof ReaderActivity);
        assertTrue(added.isFile());
        assertEquals("新章这一章是新写的。", next(5));

        // Past the last chapter the server has: the end-of-book popup over the reader.
        tap();
        phone.until(5, () -> endPopup() != null);
        assertTrue(endPopup() != null);
        assertTrue(StartApp.top(phone.running) instanceof ReaderActivity);
    }
}
