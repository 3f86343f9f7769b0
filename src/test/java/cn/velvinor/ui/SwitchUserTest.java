package cn.velvinor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.slideview.activity.HomeActivity;
import com.velvinor.user.UserSettings;
import com.velvinor.webview.CustomClientToWeb;
import host.StartApp;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import server.BookServer;

/**
 * Switch user: the "no permission" prompt offers "切换用户", which opens the switch page; the page
 * switches the device to the account typed in and tells the app, which returns home as that user.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchUserTest {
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
    public void switchUserMovesTheDeviceToTheOtherAccount() throws Exception {
        StartApp.phone();
        List<ActivityController<Activity>> running = new ArrayList<>();
        StartApp.settle(StartApp.firstIntent(), running, 8);
        String first = UserSettings.getUserKeyPrefix();
        // The user's other account, registered from another phone.
        String other = post("http://z.reader.example/mobile/serverx/android/5.8", "tag=8&type=0&imei=866000000000003")
                .replaceAll(".*\"userId\":\"?([0-9]+).*", "$1");
        assertTrue(!other.equals(first));

        // What the store does when an order answers "appNoPermission".
        Activity home = StartApp.top(running);
        ExchangeUserHelper.saveDialogMessage(home, "This account is bound to another phone");
        ((ReadingJoyApp) home.getApplication()).setUserState(2);
        StartApp.settle(null, running, 1);
        Dialog prompt = ShadowDialog.getLatestDialog();
        view(prompt.getWindow().getDecorView(), "切换用户").performClick();
        StartApp.settle(null, running, 2);

        CustomClientToWeb page = (CustomClientToWeb) StartApp.top(running);
        assertTrue("the screen's button", view(page.getWindow().getDecorView(), "切换") != null);
        WebView web = webView(page.getWindow().getDecorView());
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("http://s.bookapp.example/mobile/reader/bs/account/exchangeUser?action=toExchange"));
        // The page's client_doExchangeUser(): post doExchange with the page's own query, then the bridge call.
        String reply = post(loaded + "&action=doExchange&who=" + other, "");
        assertTrue(reply, reply.contains("\"flag\":1"));
        Object bridge = shadowOf(web).getJavascriptInterface("iydbridge");
        java.lang.reflect.Method getjscall = bridge.getClass().getMethod("getjscall", String.class);
        getjscall.setAccessible(true);
        getjscall.invoke(bridge, "{\"apiName\":\"native_call\",\"handlerId\":\"1\",\"params\":{\"appFunc\":\"switch_user\",\"data\":{\"userId\":\"" + other + "\"}}}");
        StartApp.settle(null, running, 3);

        assertEquals(other, UserSettings.getUserKeyPrefix());
        assertEquals(HomeActivity.class, StartApp.top(running).getClass());
        // The device now belongs to the other account: registering it again finds that account.
        assertTrue(server.requestLog().toString(), server.requestLog().toString().contains("-> user " + other));
    }

    private static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    private static View view(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.getVisibility() == View.VISIBLE) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View b = view(((ViewGroup) v).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    private static String post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
