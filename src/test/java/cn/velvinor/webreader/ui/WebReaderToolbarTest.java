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
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;
import cn.velvinor.ui.ToastHelper;
import cn.velvinor.webreader.bookmark.BookmarkStore;
import cn.velvinor.webreader.reader.BookmarkType;
import cn.velvinor.webreader.reader.ReaderView;
import cn.velvinor.webreader.reader.WebReaderJsInterFace;
import host.StartApp;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import server.BookServer;

/** What the web reader's toolbar, menus and page bridge do with the open book, and a book that is gone. */
@RunWith(RobolectricTestRunner.class)
public class WebReaderToolbarTest {
    private BookServer server;
    private final List<ActivityController<Activity>> running = new ArrayList<>();

    @Before
    public void servers() {
        server = BookServer.start();
    }

    @After
    public void stop() {
        running.forEach(ActivityController::close);
        server.stop();
    }

    @Test
    public void toolbarMenuAndNotesActOnTheOpenBook() throws Exception {
        StartApp.phone();
        File book = EpubReading.writeBook(new File(Environment.getExternalStorageDirectory(), "Books/rivers.epub"));
        WebReaderActivity reader = open(book);
        awaitLoaded("Text of chapter 1");
        reportColumns(1, "np1");
        awaitLoaded("Text of chapter 2");
        reportColumns(1, "np2");
        assertEquals("np1 page 0", awaitShown("np1 page 0"));
        WebReaderJsInterFace page = (WebReaderJsInterFace) shadowOf(ReaderView.webView).getJavascriptInterface("reader");

        // A note made in the page is stored with the book's title and its chapter's name.
        page.addNote(5, 12, "op-1", "#ffcc00", "chapter");
        Cursor note = BookmarkStore.getInstance().queryFirst(
                "SELECT * FROM web_bookmark WHERE _type=" + BookmarkType.NOTE, null);
        assertEquals("Three Rivers", note.getString(note.getColumnIndex("book_name")));
        assertEquals("Chapter 1", note.getString(note.getColumnIndex("chapter_name")));
        note.close();

        // Selected words bring the toolbar; its search looks them up on the web, encoded.
        page.onSelection("river bank & sea");
        EpubReading.idle(200);
        View toolbar = reader.findViewById(id(reader, "note_menu"));
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        reader.findViewById(id(reader, "search_button")).performClick();
        StartApp.settle(null, running, 1);
        WebSearchActivity search = (WebSearchActivity) StartApp.top(running);
        WebView web = webViewIn(search.getWindow().getDecorView());
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith("/s?word=river%20bank%20%26%20sea"));
        search.finish();

        // The toolbar's menu button opens the reader menu.
        reader.findViewById(id(reader, "share_button")).performClick();
        EpubReading.idle(200);
        assertTrue(reader.isReaderMenuShowing());
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        EpubReading.idle(200);

        // Day/night on the toolbar lays the page out anew in night colours.
        reader.findViewById(id(reader, "entry_note_buttom")).performClick();
        assertEquals(1, WebReaderActivity.getDayNightMode());
        awaitLoaded("color:#757c8d");
        assertTrue(EpubReading.loaded().contains("color:#757c8d"));

        // The "more" menu shows the portrait screen as chosen; landscape turns the screen.
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        EpubReading.idle(200);
        ((GridView) reader.findViewById(2131297870)).performItemClick(null, 9, 9);
        EpubReading.idle(200);
        assertTrue(reader.findViewById(id(reader, "reader_more_rotate_portrait")).isSelected());
        reader.findViewById(id(reader, "reader_more_rotate_landscape")).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, reader.getRequestedOrientation());
        assertTrue(reader.findViewById(id(reader, "reader_more_rotate_landscape")).isSelected());
    }

    @Test
    public void missingEpubSaysWhyItDoesNotOpen() throws Exception {
        StartApp.phone();
        open(new File(Environment.getExternalStorageDirectory(), "Books/gone.epub"));
        Activity reader = running.get(0).get();
        EpubReading.until(reader::isFinishing);
        assertTrue(reader.isFinishing());
        assertEquals("文件不存在", toastText());
    }

    private WebReaderActivity open(File book) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebReaderActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(book.getPath()));
        StartApp.settle(intent, running, 1);
        return (WebReaderActivity) StartApp.top(running);
    }

    /** The text of the app's last toast: ToastHelper shows all of them through one Toast of its own. */
    private static String toastText() throws Exception {
        Field instance = ToastHelper.class.getDeclaredField("INSTANCE");
        Field text = ToastHelper.class.getDeclaredField("textView");
        instance.setAccessible(true);
        text.setAccessible(true);
        return ((TextView) text.get(instance.get(null))).getText().toString();
    }

    private static WebView webViewIn(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webViewIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}
