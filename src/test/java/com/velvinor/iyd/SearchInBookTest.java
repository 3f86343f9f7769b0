/*
 * Opens a TXT book in which the word appears in only one paragraph and opens the menu's search
 * screen. It submits the word, expects exactly one hit, and picks it. Picking the hit must close
 * the search screen and reopen the reader at the word.
 */
package com.velvinor.iyd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import host.Phone;
import host.StartApp;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The menu's search finds a word deep in a TXT book, and picking the hit reopens the book there. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchInBookTest {
    @Rule
    public final Phone phone = new Phone();

    @Test
    public void pickingAHitReopensTheBookAtIt() throws Exception {
        // Paragraph 200 has "月亮" in place of "鸟儿", so the word occurs exactly once in the book.
        ReaderActivity reader = Books.open(Books.txt("moon.txt", "GBK", 300, 200, "月亮"), phone.running);

        reader.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        // Runs the app one second so the menu is shown before its button is clicked.
        phone.until(1, () -> false);
        reader.findViewById(R.id.btn_search).performClick();
        phone.until(3, () -> StartApp.top(phone.running) instanceof TxtReaderSearch);
        TxtReaderSearch search = (TxtReaderSearch) StartApp.top(phone.running);

        ((EditText) search.findViewById(R.id.edt_key_search)).setText("月亮");
        search.findViewById(R.id.btn_submit_search).performClick();
        ListView hits = search.findViewById(R.id.list_search_result);
        phone.until(5, () -> hits.getAdapter() != null && hits.getAdapter().getCount() > 0);
        // One hit, matching the single occurrence.
        assertEquals(1, hits.getAdapter().getCount());

        hits.performItemClick(hits.getChildAt(0), 0, 0);
        phone.until(5, () -> Books.page() != null && Books.page().contains("月亮"));
        assertTrue(search.isFinishing());
        // The page starts at the word itself, in the middle of paragraph 200, and runs on into
        // paragraph 201.
        assertTrue(Books.page(), Books.page().startsWith("月亮在树上唱歌。第201段"));
    }
}
