package cn.velvinor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import com.velvinor.bookcity.BookDao;
import com.velvinor.bookcity.BookInfo2;
import com.velvinor.bookcity.bookinfo;
import host.StartApp;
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
import org.robolectric.shadows.ShadowToast;
import server.BookServer;

/** The book info page tells the app its book (set_bookinfo); the menu's "Add to favorites" saves it. */
@RunWith(RobolectricTestRunner.class)
public class BookInfoFavoriteTest {
    private BookServer server;

    @Before
    public void servers() {
        server = BookServer.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    private static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = webView(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }

    @Test
    public void addToFavoritesSavesTheBookThePageSet() throws Exception {
        StartApp.phone();
        List<ActivityController<Activity>> running = new ArrayList<>();
        // JsBridge's view_to web_bookbrief intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), bookinfo.class)
                .putExtra("url", "http://s.reader.example/mobile/reader/mini/bookInfo?bookid=1003")
                .putExtra("bookid", "1003")
                .putExtra("catalogueUrl", "http://s.reader.example/mobile/reader/mini/chapterList?bookid=1003")
                .putExtra("bookname", "小城日常");
        StartApp.settle(intent, running, 1);
        Activity page = StartApp.top(running);
        WebView view = webView(page.getWindow().getDecorView());
        Object bridge = shadowOf(view).getJavascriptInterface("iydbridge");
        Method call = bridge.getClass().getMethod("getjscall", String.class);
        call.setAccessible(true);
        call.invoke(bridge, "{\"apiName\":\"native_call\",\"handlerId\":\"1\",\"params\":{\"appFunc\":\"set_bookinfo\","
                + "\"data\":{\"bookid\":\"1003\",\"name\":\"小城日常\",\"author\":\"许安\",\"category\":\"散文\","
                + "\"starlevel\":3,\"previewurl\":\"http://s.bookstore.example/mobile/book/cover/1003.png\"}}}");
        shadowOf(Looper.getMainLooper()).idle();

        page.findViewById(page.getResources().getIdentifier("layout_book_favor", "id", page.getPackageName()))
                .performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(
                page.getResources().getIdentifier("toast_text", "id", page.getPackageName()));
        assertEquals("已收藏到书架", toast.getText().toString());
        BookInfo2 saved = BookDao.getInstance(page).getBookById("1003");
        assertNotNull(saved);
        assertEquals("小城日常", saved.name);
        assertEquals("favor", saved.bookStatus);
    }
}
