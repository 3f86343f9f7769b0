/*
 * Robolectric test with two error-report cases: a local text book in the text reader, and an EPUB
 * in the web reader whose activity is rebuilt, as on a screen turn, after the report menu opens.
 * Each case opens the menu, picks the report entry and the first reason, waits until the fake
 * server has a report, and checks which book id it names. The web reader's web view runs no
 * script, so the tests report the chapter's columns through its bridge, and repeat that after the
 * rebuild.
 */
package cn.velvinor.webreader.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ListView;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.webreader.ui.EpubReading;
import cn.velvinor.webreader.ui.WebReaderActivity;
import com.velvinor.iyd.Books;
import com.velvinor.iyd.ReaderActivity;
import host.Phone;
import host.Views;
import java.io.File;
import java.util.Map;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * An error report from the reader's menu reaches the server, naming a local book by its path. The web
 * reader's report panel names its book also after the screen turns.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookErrorReportTest {
    @Rule
    public final Phone phone = new Phone();

    @Test
    public void aReportOnALocalTxtNamesTheBookByItsPath() throws Exception {
        File book = Books.txt("typos.txt", "GBK", 50, 0, null);
        ReaderActivity reader = Books.open(book, phone.running);

        // The menu key is sent straight to the activity's onKeyDown to show the bottom menu.
        reader.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        // A condition that never holds makes until simply run the app for its whole given time.
        phone.until(1, () -> false);
        GridView grid = reader.findViewById(R.id.menu_bottom);
        // Position 1 of the bottom menu opens the list of report reasons read below.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        phone.until(1, () -> false);
        ListView reasons = reader.findViewById(R.id.webreader_font_download_list);
        reasons.performItemClick(reasons.getChildAt(0), 0, 0);
        // Waits for up to 5 until the server has any report, then checks there is exactly one.
        phone.until(5, () -> !phone.server.bookReports().isEmpty());

        assertEquals(1, phone.server.bookReports().size());
        Map<String, String> report = phone.server.bookReports().get(0);
        // A local book is named in the report by its file path.
        assertEquals(book.getPath(), report.get("book_id"));
        assertFalse(report.get("text").isEmpty());
        assertTrue(Views.toast(), Views.toast().startsWith("提交成功"));
    }

    @Test
    public void aReportFromTheWebReaderStillNamesItsBookOnceTheScreenTurns() throws Exception {
        // The book is written under the external storage's Books folder, so the reader opens it by
        // that path.
        File book = EpubReading.writeBook(new File(Environment.getExternalStorageDirectory(), "Books/rivers.epub"));
        WebReaderActivity reader = EpubReading.open(book, phone.running);
        EpubReading.awaitLoaded("Text of chapter 1");
        // The page's column count for chapter np1 is reported by hand, and the test waits until
        // the reader shows np1's first page.
        EpubReading.reportColumns(1, "np1");
        EpubReading.awaitShown("np1 page 0");
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        EpubReading.idle(200);
        ((GridView) reader.findViewById(R.id.menu_bottom)).performItemClick(null, 1, 1);
        EpubReading.idle(200);

        // The screen turns: the system builds the reader and its report panel again.
        ActivityController<Activity> turned = phone.running.stream().filter(c -> c.get() == reader).findFirst().get();
        // recreate destroys the activity and builds a new one, so its views and the reader page
        // come back empty.
        turned.recreate();
        // The rebuilt reader loads the chapter again, so loading, the column report and the wait
        // for the first page are all repeated.
        EpubReading.awaitLoaded("Text of chapter 1");
        EpubReading.reportColumns(1, "np1");
        EpubReading.awaitShown("np1 page 0");
        // The reasons list is taken from the new activity, not from the old reader instance.
        ListView reasons = turned.get().findViewById(R.id.webreader_font_download_list);
        reasons.performItemClick(reasons.getChildAt(0), 0, 0);
        phone.until(5, () -> !phone.server.bookReports().isEmpty());

        assertEquals(1, phone.server.bookReports().size());
        // The book id in the report must equal the one in the web reader's current bookmark.
        assertEquals(ReadingJoyApp.webReader.readerView.getCurrentBookmark().getBookId(),
                phone.server.bookReports().get(0).get("book_id"));
    }
}
