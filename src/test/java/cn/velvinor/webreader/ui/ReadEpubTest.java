package cn.velvinor.webreader.ui;

import static cn.velvinor.webreader.ui.EpubReading.awaitLoaded;
import static cn.velvinor.webreader.ui.EpubReading.awaitShown;
import static cn.velvinor.webreader.ui.EpubReading.reportColumns;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.GridView;
import host.StartApp;
import java.io.File;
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

/** Reading an EPUB in the web reader, opened from the shelf as BookActionFragment2 opens it. */
@RunWith(RobolectricTestRunner.class)
public class ReadEpubTest {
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
    public void epubOpensAtItsFirstChapterTurnsByVolumeKeysAndReopensAtItsAutoMark() throws Exception {
        StartApp.phone();
        File book = EpubReading.writeBook(new File(Environment.getExternalStorageDirectory(), "Books/rivers.epub"));

        WebReaderActivity reader = open(book);
        awaitLoaded("Text of chapter 1");
        reportColumns(2, "np1");
        assertEquals("np1 page 0", awaitShown("np1 page 0"));

        // The user lets the volume keys turn pages: menu, "more", volume keys on.
        key(reader, KeyEvent.KEYCODE_MENU);
        ((GridView) reader.findViewById(2131297870)).performItemClick(null, 9, 9);
        EpubReading.until(() -> reader.findViewById(id(reader, "reader_menu_volume0_button")) != null);
        reader.findViewById(id(reader, "reader_menu_volume0_button")).performClick();
        key(reader, KeyEvent.KEYCODE_BACK);

        key(reader, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals("np1 page 1", awaitShown("np1 page 1"));
        // Meanwhile the next chapter is laid out in the web view: one page.
        awaitLoaded("Text of chapter 2");
        reportColumns(1, "np2");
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
        running.get(0).pause().stop().destroy();
        open(book);
        awaitLoaded("Text of chapter 2");
        assertTrue(EpubReading.loaded().contains("Text of chapter 2"));
        reportColumns(1, "np2");
        assertEquals("np2 page 0", awaitShown("np2 page 0"));
    }

    private WebReaderActivity open(File book) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebReaderActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(book.getPath()));
        StartApp.settle(intent, running, 1);
        return (WebReaderActivity) StartApp.top(running);
    }

    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private static void key(Activity activity, int code) throws InterruptedException {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        EpubReading.idle(200);
    }
}
