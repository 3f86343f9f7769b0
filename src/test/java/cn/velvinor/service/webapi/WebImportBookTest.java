package cn.velvinor.service.webapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import cn.velvinor.service.shelf.BookshelfManager;
import com.miverel.sunshinereader.logo.BookPaths;
import com.velvinor.bookcity.BookInfo2;
import com.velvinor.bookcity.ShelfManager;
import com.velvinor.webview.ClientToWeb;
import host.StartApp;
import java.io.File;
import java.lang.reflect.Method;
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

/** A store page's importBook: the book it links is downloaded onto the shelf. */
@RunWith(RobolectricTestRunner.class)
public class WebImportBookTest {
    private BookServer server;

    @Before
    public void servers() {
        server = BookServer.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void importBookPutsTheLinkedBookOnTheShelf() throws Exception {
        StartApp.phone();
        List<ActivityController<Activity>> running = new ArrayList<>();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClientToWeb.class)
                .putExtra("type", "other").putExtra("url", "http://s.bookapp.example/mobile/webview/store");
        StartApp.settle(intent, running, 1);
        WebView page = (WebView) StartApp.top(running).findViewById(
                RuntimeEnvironment.getApplication().getResources().getIdentifier("web_webview", "id",
                        RuntimeEnvironment.getApplication().getPackageName()));

        Object bridge = shadowOf(page).getJavascriptInterface("iydbridge");
        Method call = bridge.getClass().getMethod("getjscall", String.class);
        call.setAccessible(true);
        call.invoke(bridge, "{\"apiName\":\"native_call\",\"handlerId\":\"1\",\"params\":{\"appFunc\":\"importBook\","
                + "\"data\":{\"url\":\"http://s.bookstore.example/mobile/book/txt/1003.txt\",\"name\":\"xiaocheng.txt\"}}}");

        String path = BookPaths.booksDir + "xiaocheng.txt";
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && !BookshelfManager.existsByUrl(path, false)) {
            StartApp.settle(null, running, 1);
        }
        assertTrue(BookshelfManager.existsByUrl(path, false));
        assertTrue(new String(java.nio.file.Files.readAllBytes(new File(path).toPath()), "UTF-8").contains("早点铺"));
        assertEquals(1, countOnShelf(path));
    }

    private static int countOnShelf(String path) {
        int n = 0;
        for (Object o : ShelfManager.getInstance(RuntimeEnvironment.getApplication()).getBooks()) {
            n += path.equals(((BookInfo2) o).coverUrl) ? 1 : 0;
        }
        return n;
    }
}
