package cn.velvinor.reader.ui;

import static cn.velvinor.webreader.ui.EpubReading.awaitLoaded;
import static cn.velvinor.webreader.ui.EpubReading.awaitShown;
import static cn.velvinor.webreader.ui.EpubReading.reportColumns;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ListView;
import cn.velvinor.webreader.ui.EpubReading;
import cn.velvinor.webreader.ui.WebReaderActivity;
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

/** The web reader's menu opens the contents; a chapter picked there opens in the reader. */
@RunWith(RobolectricTestRunner.class)
public class TocPickTest {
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
    public void chapterPickedInTheMenusContentsOpensInTheReader() throws Exception {
        StartApp.phone();
        File book = EpubReading.writeBook(new File(Environment.getExternalStorageDirectory(), "Books/rivers.epub"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebReaderActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(book.getPath()));
        StartApp.settle(intent, running, 1);
        WebReaderActivity reader = (WebReaderActivity) StartApp.top(running);
        awaitLoaded("Text of chapter 1");
        reportColumns(1, "np1");
        assertEquals("np1 page 0", awaitShown("np1 page 0"));
        awaitLoaded("Text of chapter 2");
        reportColumns(1, "np2");

        // Menu, then its first item: the contents.
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        EpubReading.idle(200);
        ((GridView) reader.findViewById(2131297870)).performItemClick(null, 0, 0);
        StartApp.settle(null, running, 1);
        TocActivity toc = (TocActivity) StartApp.top(running);

        // The list shows the book's chapters below its header; the user picks the third.
        ListView chapters = toc.findViewById(R.id.catalog_list);
        assertEquals("Chapter 3", chapters.getAdapter().getItem(3));
        chapters.performItemClick(null, 3, 3);
        assertEquals(true, toc.isFinishing());

        // The host, as a phone does, hands the contents' result back to the activity that asked for it.
        StartApp.settle(null, running, 1);
        awaitLoaded("Text of chapter 3");
        reportColumns(1, "np3");
        assertEquals("np3 page 0", awaitShown("np3 page 0"));
    }
}
