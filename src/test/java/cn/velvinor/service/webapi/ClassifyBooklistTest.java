package cn.velvinor.service.webapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import cn.velvinor.slideview.activity.HomeActivity;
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
import server.BookServer;

/** A book info page opens a category's book list: it shows on the home screen, whose container takes it. */
@RunWith(RobolectricTestRunner.class)
public class ClassifyBooklistTest {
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
    public void classifyBooklistFromBookInfoOpensOnTheHomeScreen() throws Exception {
        StartApp.phone();
        List<ActivityController<Activity>> running = new ArrayList<>();
        StartApp.settle(StartApp.firstIntent(), running, 8);
        HomeActivity home = (HomeActivity) StartApp.top(running);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), bookinfo.class)
                .putExtra("url", "http://s.reader.example/mobile/reader/mini/bookInfo?bookid=1001")
                .putExtra("bookid", "1001")
                .putExtra("catalogueUrl", "http://s.reader.example/mobile/reader/mini/chapterList?bookid=1001")
                .putExtra("bookname", "山中杂记");
        StartApp.settle(intent, running, 1);
        Activity page = StartApp.top(running);

        Object bridge = shadowOf(webView(page.getWindow().getDecorView())).getJavascriptInterface("iydbridge");
        Method call = bridge.getClass().getMethod("getjscall", String.class);
        call.setAccessible(true);
        call.invoke(bridge, "{\"apiName\":\"view_to\",\"handlerId\":\"1\",\"params\":{\"screen\":\"classify_booklist\","
                + "\"url\":\"http://s.bookapp.example/mobile/webview/sortList\",\"tabId\":\"1\",\"sortId\":\"3\",\"rankId\":\"1\"}}");
        shadowOf(Looper.getMainLooper()).idle();

        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(back);
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("fragment_web_charts"));
    }
}
