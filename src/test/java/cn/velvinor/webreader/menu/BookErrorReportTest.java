package cn.velvinor.webreader.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ListView;
import com.velvinor.iyd.Books;
import com.velvinor.iyd.ReaderActivity;
import host.StartApp;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import server.BookServer;

/** An error report from the reader's menu reaches the server, naming a local book by its path. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookErrorReportTest {
    private BookServer server;

    @Before
    public void servers() {
        server = BookServer.start();
        StartApp.phone();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void aReportOnALocalTxtNamesTheBookByItsPath() throws Exception {
        List<ActivityController<Activity>> running = new ArrayList<>();
        File book = Books.txt("typos.txt", "GBK", 50, 0, null);
        ReaderActivity reader = Books.open(book, running);

        reader.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        Books.until(running, 1, () -> false);
        GridView grid = reader.findViewById(R.id.menu_bottom);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Books.until(running, 1, () -> false);
        ListView reasons = reader.findViewById(R.id.webreader_font_download_list);
        reasons.performItemClick(reasons.getChildAt(0), 0, 0);
        Books.until(running, 5, () -> !server.bookReports().isEmpty());

        assertEquals(1, server.bookReports().size());
        Map<String, String> report = server.bookReports().get(0);
        assertEquals(book.getPath(), report.get("book_id"));
        assertFalse(report.get("text").isEmpty());
        assertTrue(Books.toast(), Books.toast().startsWith("提交成功"));
    }
}
