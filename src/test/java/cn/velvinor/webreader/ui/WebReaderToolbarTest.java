/*
 * Robolectric tests that drive the web reader through its views and key events, then check what
 * reaches the bookmark store, other screens, files and the requested orientation. The EPUB tests
 * write a book with EpubReading.writeBook and open it. They then pace the web view by waiting for
 * loaded text (awaitLoaded) and reporting column counts (reportColumns) before asking which page
 * is shown. The page bridge is the JavaScript interface registered as "reader" on ReaderView's
 * static web view, so notes and selections are fed in as the page script would send them. The last
 * two tests use the notes screen and a book path with no file behind it.
 */
package cn.velvinor.webreader.ui;

import static cn.velvinor.webreader.ui.EpubReading.awaitLoaded;
import static cn.velvinor.webreader.ui.EpubReading.awaitShown;
import static cn.velvinor.webreader.ui.EpubReading.reportColumns;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.webreader.bookmark.BookmarkStore;
import cn.velvinor.webreader.reader.BookmarkType;
import cn.velvinor.webreader.reader.ReaderView;
import cn.velvinor.webreader.reader.WebReaderJsInterFace;
import com.miverel.sunshinereader.logo.BookPaths;
import host.Phone;
import host.StartApp;
import host.Views;
import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the web reader's toolbar, menus and page bridge do with the open book, and a book that is gone. */
@RunWith(RobolectricTestRunner.class)
public class WebReaderToolbarTest {
    /**
     * The Phone rule supplies the list of running activity controllers that StartApp and
     * EpubReading act on, and the polling helper until.
     */
    @Rule
    public final Phone phone = new Phone();

    @Test
    public void toolbarMenuAndNotesActOnTheOpenBook() throws Exception {
        File book = EpubReading.writeBook(new File(Environment.getExternalStorageDirectory(), "Books/rivers.epub"));
        WebReaderActivity reader = EpubReading.open(book, phone.running);
        awaitLoaded("Text of chapter 1");
        // One column per chapter makes each chapter a single page, so the first page shown is page
        // 0 of np1.
        reportColumns(1, "np1");
        awaitLoaded("Text of chapter 2");
        reportColumns(1, "np2");
        assertEquals("np1 page 0", awaitShown("np1 page 0"));
        // Calls below go through the same bridge object the page's script reaches under the name
        // "reader".
        WebReaderJsInterFace page = (WebReaderJsInterFace) shadowOf(ReaderView.webView).getJavascriptInterface("reader");

        // A note made in the page is stored with the book's title and its chapter's name.
        page.addNote(5, 12, "op-1", "#ffcc00", "chapter");
        // The cursor is read without moving it, so queryFirst is relied on to leave it on the
        // first note row; it is closed once both names are read.
        Cursor note = BookmarkStore.getInstance().queryFirst(
                "SELECT * FROM web_bookmark WHERE _type=" + BookmarkType.NOTE, null);
        assertEquals("Three Rivers", note.getString(note.getColumnIndex("book_name")));
        assertEquals("Chapter 1", note.getString(note.getColumnIndex("chapter_name")));
        note.close();

        // Selected words bring the toolbar; its search looks them up on the web, encoded.
        page.onSelection("river bank & sea");
        // Idling lets the work posted by the selection callback show the toolbar before its
        // visibility is read.
        EpubReading.idle(200);
        View toolbar = Views.view(reader, "note_menu");
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        Views.view(reader, "search_button").performClick();
        // Settling brings the started search screen up, so StartApp.top returns it.
        StartApp.settle(null, phone.running, 1);
        WebSearchActivity search = (WebSearchActivity) StartApp.top(phone.running);
        WebView web = Views.first(search.getWindow().getDecorView(), WebView.class);
        // The space becomes %20 and the ampersand %26, so the whole selection stays inside the
        // single word parameter; the failure message is the URL actually loaded.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith("/s?word=river%20bank%20%26%20sea"));
        search.finish();
        // Settling after finish puts the reader back on top for the clicks that follow.
        StartApp.settle(null, phone.running, 1);

        // The toolbar's menu button opens the reader menu.
        Views.view(reader, "share_button").performClick();
        EpubReading.idle(200);
        assertTrue(reader.isReaderMenuShowing());
        // The menu key toggles the reader menu, as in ReadEpubTest's key sequences; the grid is
        // clicked only after the following press.
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        EpubReading.idle(200);

        // The "more" menu shows the portrait screen as chosen; landscape turns the screen.
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        EpubReading.idle(200);
        ((GridView) reader.findViewById(R.id.menu_bottom)).performItemClick(null, 9, 9);
        EpubReading.idle(200);
        assertTrue(Views.view(reader, "reader_more_rotate_portrait").isSelected());
        Views.view(reader, "reader_more_rotate_landscape").performClick();
        // Choosing landscape both requests that orientation from the activity and moves the
        // selected state from the portrait button to the landscape one.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, reader.getRequestedOrientation());
        assertTrue(Views.view(reader, "reader_more_rotate_landscape").isSelected());
    }

    @Test
    public void aDownloadedFontIsUnpacked() throws Exception {
        File book = EpubReading.writeBook(new File(Environment.getExternalStorageDirectory(), "Books/rivers.epub"));
        WebReaderActivity reader = EpubReading.open(book, phone.running);
        awaitLoaded("Text of chapter 1");

        // The font menu's second font is downloaded on a tap and unpacked where the menu looks for it.
        File font = new File(BookPaths.fontDownloadDir, "fzlth.TTF");
        // Deleting the font first means the wait below can only succeed through a fresh download
        // and unpack.
        font.delete();
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        EpubReading.idle(200);
        ((GridView) reader.findViewById(R.id.menu_bottom)).performItemClick(null, 7, 7);
        EpubReading.idle(200);
        ListView fonts = reader.findViewById(R.id.font_list);
        // Index 1 is the second font row; its own child view is passed so the list's listener gets
        // a real row.
        fonts.performItemClick(fonts.getChildAt(1), 1, 1);
        // until returns the check's last result, so a font that never appears fails this
        // assertion.
        assertTrue(phone.until(15, font::isFile));
    }

    @Test
    public void theNotesFontSizeBarKeepsTheSizeItShows() throws Exception {
        // The notes screen is started directly with the type and book name extras it reads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebReaderNote.class)
                .putExtra("type", 0).putExtra("bookName", "Three Rivers");
        StartApp.settle(intent, phone.running, 1);
        WebReaderNote notes = (WebReaderNote) StartApp.top(phone.running);
        notes.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        EpubReading.idle(200);
        ((GridView) notes.findViewById(R.id.menu_bottom)).performItemClick(null, 3, 3);
        EpubReading.idle(200);

        // The bar opens at the saved size; released there, the size stays as it was.
        float zoom = ReadingJoyApp.iydSys.getFloat("Note_TextZoom", 14.5F);
        Views.view(notes, "font_size_6").performClick();
        SeekBar bar = notes.findViewById(R.id.font_size_sb);
        // Only the release is reported, with no progress change, so the stored size must survive a
        // release at the position the bar shows; it may differ by at most half a unit.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(zoom, ReadingJoyApp.iydSys.getFloat("Note_TextZoom", 0), 0.5F);
    }

    @Test
    public void missingEpubSaysWhyItDoesNotOpen() throws Exception {
        EpubReading.open(new File(Environment.getExternalStorageDirectory(), "Books/gone.epub"), phone.running);
        Activity reader = phone.running.get(0).get();
        // The wait returns once the activity finishes itself; the assertion repeats the check so a
        // timeout fails the test.
        EpubReading.until(reader::isFinishing);
        assertTrue(reader.isFinishing());
        // The latest toast must carry the message saying why the book did not open.
        assertEquals("文件不存在", Views.toast());
    }
}
