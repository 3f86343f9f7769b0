package com.velvinor.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;
import cn.velvinor.service.sharemgr.ShareTexts;
import com.velvinor.bookcity.BookDownLoad;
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

/** A store page (ClientToWeb) calls the bridge as its script does: links, orders and shares. */
@RunWith(RobolectricTestRunner.class)
public class StorePageBridgeTest {
    private BookServer server;
    private final List<ActivityController<Activity>> running = new ArrayList<>();

    @Before
    public void servers() {
        server = BookServer.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The page's call of iydbridge.getjscall(json). */
    static void call(WebView view, String json) throws Exception {
        Object bridge = shadowOf(view).getJavascriptInterface("iydbridge");
        Method m = bridge.getClass().getMethod("getjscall", String.class);
        m.setAccessible(true);
        m.invoke(bridge, json);
    }

    private ClientToWeb storePage() throws Exception {
        StartApp.phone();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClientToWeb.class)
                .putExtra("type", "other").putExtra("url", "http://s.bookapp.example/mobile/webview/store");
        StartApp.settle(intent, running, 1);
        return (ClientToWeb) StartApp.top(running);
    }

    @Test
    public void linkToBookInfoLoadsItForTheUserAndGoBookorderStartsTheOrder() throws Exception {
        ClientToWeb page = storePage();
        String href = "http://s.reader.example/mobile/reader/mini/bookInfo?bookid=1001";
        call(page.webView, "{\"apiName\":\"link_to\",\"handlerId\":\"1\",\"params\":{\"href\":\"" + href + "\"}}");
        // The page's user is registered first (the first request of a run can take seconds).
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && !shadowOf(page.webView).getLastLoadedUrl().startsWith(href)) {
            StartApp.settle(null, running, 1);
        }
        String loaded = shadowOf(page.webView).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(href + "&") && loaded.contains("user=2000"));

        call(page.webView, "{\"apiName\":\"native_call\",\"handlerId\":\"2\",\"params\":{\"appFunc\":\"go_bookorder\","
                + "\"data\":{\"bookId\":\"1001\",\"packOrder\":\"0\"}}}");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent order = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(order);
        assertEquals(BookDownLoad.class.getName(), order.getComponent().getClassName());
        assertEquals("1001", order.getStringExtra("bookid"));
        assertEquals("0", order.getStringExtra("packorder"));
    }

    @Test
    public void sendShareGoesToThePlatformItNames() throws Exception {
        ClientToWeb page = storePage();
        call(page.webView, "{\"apiName\":\"native_call\",\"handlerId\":\"3\",\"params\":{\"appFunc\":\"send_share\","
                + "\"data\":{\"platform\":\"TYPE_SINA\",\"content\":\"好书\"}}}");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Sina (platform 1) is not signed in: the share signs it out, says so, and asks to sign in.
        Toast toast = ShadowToast.getLatestToast();
        assertNotNull(toast);
        TextView text = (TextView) toast.getView().findViewById(
                page.getResources().getIdentifier("toast_text", "id", page.getPackageName()));
        assertEquals(ShareTexts.getMessage(12), text.getText().toString());
    }

    @Test
    public void theBridgeAnswersEachCallOnceAndAFailedRequestToo() throws Exception {
        ClientToWeb page = storePage();
        call(page.webView, "{\"apiName\":\"native_call\",\"handlerId\":\"5\",\"params\":{\"appFunc\":\"load_theme_css\"}}");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shadowOf(page.webView).getLastLoadedUrl().startsWith("javascript:ifs.bridge.callreturn('5',"));

        call(page.webView, "{\"apiName\":\"native_call\",\"handlerId\":\"6\",\"params\":{\"appFunc\":\"get_net_data\","
                + "\"data\":{\"url\":\"http://s.bookstore.example/mobile/book/missing\"}}}");
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end
                && !shadowOf(page.webView).getLastLoadedUrl().startsWith("javascript:ifs.bridge.callreturn('6'")) {
            StartApp.settle(null, running, 1);
        }
        assertEquals("javascript:ifs.bridge.callreturn('6','')", shadowOf(page.webView).getLastLoadedUrl());
    }
}
