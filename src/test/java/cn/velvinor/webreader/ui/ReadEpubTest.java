package cn.velvinor.webreader.ui;

import static cn.velvinor.webreader.ui.EpubReading.awaitLoaded;
import static cn.velvinor.webreader.ui.EpubReading.awaitShown;
import static cn.velvinor.webreader.ui.EpubReading.reportColumns;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.GridView;
import host.Phone;
import host.Views;
import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reading an EPUB in the web reader, opened from the shelf as BookActionFragment2 opens it. */
@RunWith(RobolectricTestRunner.class)
public class ReadEpubTest {
    @Rule
    public final Phone phone = new Phone();

    @Test
    public void epubOpensAtItsFirstChapterTurnsByVolumeKeysAndReopensAtItsAutoMark() throws Exception {
        File book = EpubReading.writeBook(new File(Environment.getExternalStorageDirectory(), "Books/rivers.epub"));

        WebReaderActivity reader = EpubReading.open(book, phone.running);
        awaitLoaded("Text of chapter 1");
        reportColumns(2, "np1");
        assertEquals("np1 page 0", awaitShown("np1 page 0"));

        // The user lets the volume keys turn pages: menu, "more", volume keys on.
        key(reader, KeyEvent.KEYCODE_MENU);
        ((GridView) reader.findViewById(R.id.menu_bottom)).performItemClick(null, 9, 9);
        EpubReading.until(() -> Views.view(reader, "reader_menu_volume0_button") != null);
        Views.view(reader, "reader_menu_volume0_button").performClick();
        key(reader, KeyEvent.KEYCODE_BACK);

        key(reader, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals("np1 page 1", awaitShown("np1 page 1"));
        // Meanwhile the next chapter is laid out in the web view: one page.
        awaitLoaded("Text of chapter 2");
        reportColumns(1, "np2");
        // Night on (toolbar button) and off (menu item) lay the chapter out once each, on its page.
        Views.view(reader, "entry_note_buttom").performClick();
        assertEquals(1, WebReaderActivity.getDayNightMode());
        awaitLoaded("color:#757c8d");
        reportColumns(2, "np1");
        assertEquals("np1 page 1", awaitShown("np1 page 1"));
        awaitLoaded("Text of chapter 2");
        reportColumns(1, "np2");
        key(reader, KeyEvent.KEYCODE_MENU);
        ((GridView) reader.findViewById(R.id.menu_bottom)).performItemClick(null, 6, 6);
        assertEquals(0, WebReaderActivity.getDayNightMode());
        EpubReading.until(() -> !EpubReading.loaded().contains("color:#757c8d"));
        reportColumns(2, "np1");
        assertEquals("np1 page 1", awaitShown("np1 page 1"));
        awaitLoaded("Text of chapter 2");
        reportColumns(1, "np2");
        key(reader, KeyEvent.KEYCODE_MENU);
        key(reader, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals("np2 page 0", awaitShown("np2 page 0"));
        // Back over the chapter's start lands on the last page of the one before.
        awaitLoaded("Text of chapter 3");
        reportColumns(1, "np3");
        key(reader, KeyEvent.KEYCODE_VOLUME_UP);
        awaitLoaded("Text of chapter 1");
        reportColumns(2, "np1");
        assertEquals("np1 page 1", awaitShown("np1 page 1"));

        // Forward again: the page turns at once and shows once its chapter is laid out.
        key(reader, KeyEvent.KEYCODE_VOLUME_DOWN);
        awaitLoaded("Text of chapter 2");
        reportColumns(1, "np2");
        assertEquals("np2 page 0", awaitShown("np2 page 0"));

        // Leaving saves the AUTO mark; the book opens there again.
        key(reader, KeyEvent.KEYCODE_BACK);
        assertTrue(reader.isFinishing());
        phone.running.get(0).pause().stop().destroy();
        EpubReading.open(book, phone.running);
        awaitLoaded("Text of chapter 2");
        assertTrue(EpubReading.loaded().contains("Text of chapter 2"));
        reportColumns(1, "np2");
        assertEquals("np2 page 0", awaitShown("np2 page 0"));
    }

    private static void key(Activity activity, int code) throws InterruptedException {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        EpubReading.idle(200);
    }
}
