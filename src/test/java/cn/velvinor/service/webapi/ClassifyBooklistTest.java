package cn.velvinor.service.webapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import cn.velvinor.slideview.activity.HomeActivity;
import cn.velvinor.ui.WebCharts;
import com.velvinor.bookcity.bookinfo;
import host.Phone;
import host.StartApp;
import host.Views;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** A book info page opens a category's book list: it shows on the home screen, whose container takes it. */
@RunWith(RobolectricTestRunner.class)
public class ClassifyBooklistTest {
    @Rule
    public final Phone phone = new Phone();

    @Test
    public void classifyBooklistFromBookInfoOpensOnTheHomeScreen() throws Exception {
        HomeActivity home = (HomeActivity) phone.launch();
        WebCharts charts = charts(home);

        // Two pages on from the list, one press of Back goes back one page.
        for (int n = 1; n <= 3; n++) {
            shadowOf(charts.webView).pushEntryToHistory("http://s.bookapp.example/mobile/webview/sortList?page=" + n);
        }
        // The framework hands the key to the view's listener first (Robolectric's WebView skips that step).
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(charts.webView, "mListenerInfo"), "mOnKeyListener");
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            keys.onKey(charts.webView, KeyEvent.KEYCODE_BACK, new KeyEvent(action, KeyEvent.KEYCODE_BACK));
        }
        assertEquals(1, shadowOf(charts.webView).getGoBackInvocations());
    }

    /** A popup page over the list has the list call its function with a message, quotes and all. */
    @Test
    public void aPopupPageRefreshesTheListWithItsMessage() throws Exception {
        WebCharts charts = charts((HomeActivity) phone.launch());
        Views.callBridge(charts.webView, "{\"apiName\":\"view_to\",\"handlerId\":\"1\",\"params\":{\"screen\":\"popup_window_webview\","
                + "\"url\":\"http://s.bookapp.example/mobile/webview/sortList\",\"postData\":\"\"}}");
        StartApp.settle(null, phone.running, 1);
        WebView popup = Views.first(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), WebView.class);
        Views.callBridge(popup, "{\"apiName\":\"native_call\",\"handlerId\":\"2\",\"params\":{\"appFunc\":\"refresh_webview\","
                + "\"data\":{\"msg\":\"It's \\\\ done\",\"jsonFunc\":\"refreshList\"}}}");
        StartApp.settle(null, phone.running, 1);
        assertEquals("javascript:refreshList(\"It's \\\\ done\")", shadowOf(charts.webView).getLastLoadedUrl());
    }

    /** A book info page opens a category's book list in the home screen's container. */
    private WebCharts charts(HomeActivity home) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), bookinfo.class)
                .putExtra("url", "http://s.reader.example/mobile/reader/mini/bookInfo?bookid=1001")
                .putExtra("bookid", "1001")
                .putExtra("catalogueUrl", "http://s.reader.example/mobile/reader/mini/chapterList?bookid=1001")
                .putExtra("bookname", "山中杂记");
        StartApp.settle(intent, phone.running, 1);
        Activity page = StartApp.top(phone.running);

        Views.callBridge(Views.first(page.getWindow().getDecorView(), WebView.class),
                "{\"apiName\":\"view_to\",\"handlerId\":\"1\",\"params\":{\"screen\":\"classify_booklist\","
                + "\"url\":\"http://s.bookapp.example/mobile/webview/sortList\",\"tabId\":\"1\",\"sortId\":\"3\",\"rankId\":\"1\"}}");
        StartApp.settle(null, phone.running, 1);

        // The home screen comes back over the book info page and opens the list in its container.
        assertEquals(home, StartApp.top(phone.running));
        WebCharts charts = (WebCharts) home.getSupportFragmentManager().findFragmentByTag("fragment_web_charts");
        assertNotNull(charts);
        return charts;
    }
}
