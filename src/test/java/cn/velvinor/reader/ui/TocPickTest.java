package cn.velvinor.reader.ui;

import static cn.velvinor.webreader.ui.EpubReading.awaitLoaded;
import static cn.velvinor.webreader.ui.EpubReading.awaitShown;
import static cn.velvinor.webreader.ui.EpubReading.reportColumns;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import cn.velvinor.webreader.ui.EpubReading;
import cn.velvinor.webreader.ui.WebReaderActivity;
import com.velvinor.iyd.ReaderActivity;
import host.OwnBooks;
import host.Phone;
import host.StartApp;
import host.Views;
import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The web reader's menu opens the contents; a chapter picked there opens in the reader. The default
 * book's contents in the native reader open without an error, and a chapter picked there opens in it.
 */
@RunWith(RobolectricTestRunner.class)
public class TocPickTest {
    @Rule
    public final Phone phone = new Phone();

    @Test
    public void chapterPickedInTheMenusContentsOpensInTheReader() throws Exception {
        File book = EpubReading.writeBook(new File(Environment.getExternalStorageDirectory(), "Books/rivers.epub"));
        WebReaderActivity reader = EpubReading.open(book, phone.running);
        awaitLoaded("Text of chapter 1");
        reportColumns(1, "np1");
        assertEquals("np1 page 0", awaitShown("np1 page 0"));
        awaitLoaded("Text of chapter 2");
        reportColumns(1, "np2");

        // Menu, then its first item: the contents.
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        EpubReading.idle(200);
        ((GridView) reader.findViewById(R.id.menu_bottom)).performItemClick(null, 0, 0);
        StartApp.settle(null, phone.running, 1);
        TocActivity toc = (TocActivity) StartApp.top(phone.running);

        // The list shows the book's chapters below its header; the user picks the third.
        ListView chapters = toc.findViewById(R.id.catalog_list);
        assertEquals("Chapter 3", chapters.getAdapter().getItem(3));
        chapters.performItemClick(null, 3, 3);
        assertEquals(true, toc.isFinishing());

        // The host, as a phone does, hands the contents' result back to the activity that asked for it.
        StartApp.settle(null, phone.running, 1);
        awaitLoaded("Text of chapter 3");
        reportColumns(1, "np3");
        assertEquals("np3 page 0", awaitShown("np3 page 0"));
    }

    @Test
    public void defaultBooksContentsOpenWithTheServersWholeBookOffer() throws Exception {
        Activity home = OwnBooks.shelf(phone.running);
        OwnBooks.tapShelf(home, "西山小记", false);
        StartApp.settle(null, phone.running, 3);
        ReaderActivity reader = (ReaderActivity) StartApp.top(phone.running);
        reader.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        StartApp.settle(null, phone.running, 1);
        GridView grid = reader.findViewById(com.velvinor.iyd.R.id.menu_bottom);
        grid.performItemClick(grid.getChildAt(0), 0, 0);

        // The contents list the chapters and fetch the chapter list the book lacked from the server,
        // whose download screen closes by itself; the contents' button shows the server's offer.
        StartApp.settle(null, phone.running, 5);
        TocActivity toc = (TocActivity) StartApp.top(phone.running);
        assertTrue(Views.texts(toc.getWindow().getDecorView()).contains("第一章　上山"));
        assertFalse(toc.getSharedPreferences("chapter", 0).getString("chapter_md5_661716", "").isEmpty());
        assertEquals("下载全本：2章，免费", ((Button) toc.findViewById(R.id.ad_chapter_btn)).getText().toString());

        // The user picks the second chapter: the contents close and the reader, shown again, is on it.
        StartApp.act(toc, "text=第二章　山中雨");
        StartApp.settle(null, phone.running, 3);
        assertEquals(reader, StartApp.top(phone.running));
        assertEquals("ch2", ReaderActivity.bookView.getChapterId());
    }
}
