package com.velvinor.iyd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.view.KeyEvent;
import com.velvinor.readeriyd.BookView;
import host.StartApp;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import server.BookServer;

/** A TXT book opened from the shelf: its text shows, a tap turns the page, and it reopens there. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadTxtBookTest {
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
    public void gbkTxtShowsItsTextTurnsThePageAndReopensThere() throws Exception {
        File book = Books.txt("spring.txt", "GBK", 300, 0, null);
        List<ActivityController<Activity>> running = new ArrayList<>();
        Books.open(book, running);
        String first = Books.page();
        assertTrue(first, first.startsWith("第1段 春天来了，花开了，鸟儿在树上唱歌。第2段"));

        BookView view = ReaderActivity.bookView;
        Books.touch(view, view.viewWidth * 0.9f, view.viewHeight * 0.5f);
        Books.until(running, 5, () -> view.state == 0 && !first.equals(Books.page()));
        String second = Books.page();
        assertNotEquals(first, second);
        assertTrue(second, second.contains("春天来了") && !second.contains("第1段"));

        StartApp.top(running).onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        running.get(0).pause().stop().destroy();
        Books.open(book, running);
        assertEquals(second, Books.page());
    }

    @Test
    public void missingOrTooShortBookToastsAndCloses() throws Exception {
        // A phone destroys an activity that finishes in onCreate without resuming it.
        assertTrue(Robolectric.buildActivity(ReaderActivity.class, Books.intent("/nowhere/gone.txt")).create().get().isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.is_not_exist), Books.toast());

        File tiny = new File(Environment.getExternalStorageDirectory(), "tiny.txt");
        try (FileOutputStream out = new FileOutputStream(tiny)) {
            out.write(new byte[] {'a', 'b'});
        }
        assertTrue(Robolectric.buildActivity(ReaderActivity.class, Books.intent(tiny.getPath())).create().get().isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.empty_file), Books.toast());
    }
}
