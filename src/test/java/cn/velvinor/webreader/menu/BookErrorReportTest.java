package cn.velvinor.webreader.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ListView;
import com.velvinor.iyd.Books;
import com.velvinor.iyd.ReaderActivity;
import host.Phone;
import host.Views;
import java.io.File;
import java.util.Map;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** An error report from the reader's menu reaches the server, naming a local book by its path. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookErrorReportTest {
    @Rule
    public final Phone phone = new Phone();

    @Test
    public void aReportOnALocalTxtNamesTheBookByItsPath() throws Exception {
        File book = Books.txt("typos.txt", "GBK", 50, 0, null);
        ReaderActivity reader = Books.open(book, phone.running);

        reader.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        phone.until(1, () -> false);
        GridView grid = reader.findViewById(R.id.menu_bottom);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        phone.until(1, () -> false);
        ListView reasons = reader.findViewById(R.id.webreader_font_download_list);
        reasons.performItemClick(reasons.getChildAt(0), 0, 0);
        phone.until(5, () -> !phone.server.bookReports().isEmpty());

        assertEquals(1, phone.server.bookReports().size());
        Map<String, String> report = phone.server.bookReports().get(0);
        assertEquals(book.getPath(), report.get("book_id"));
        assertFalse(report.get("text").isEmpty());
        assertTrue(Views.toast(), Views.toast().startsWith("提交成功"));
    }
}
