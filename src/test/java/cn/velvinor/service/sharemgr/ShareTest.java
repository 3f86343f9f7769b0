package cn.velvinor.service.sharemgr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import host.StartApp;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import server.BookServer;

/** A page shares a text: the chooser offers the platforms, and each one tells its result. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private BookServer server;
    private final List<ActivityController<Activity>> running = new ArrayList<>();
    private final List<String> results = new ArrayList<>();

    @Before
    public void servers() {
        server = BookServer.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void pageShareReachesChooserAndEachPlatformReportsItsResult() throws Exception {
        StartApp.phone();
        StartApp.settle(StartApp.firstIntent(), running, 8);
        Activity home = StartApp.top(running);
        WebView page = webView(home.getWindow().getDecorView());
        Object bridge = shadowOf(page).getJavascriptInterface("iydbridge");
        Method call = bridge.getClass().getMethod("getjscall", String.class);
        call.setAccessible(true);
        call.invoke(bridge, "{\"apiName\":\"native_call\",\"handlerId\":\"1\",\"params\":{\"appFunc\":\"share\","
                + "\"data\":{\"sharetext\":\"A good book\"}}}");
        StartApp.settle(null, running, 1);
        ShadowAlertDialog chooser = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Share to", chooser.getTitle().toString());
        assertEquals(Arrays.asList("Tencent Weibo", "Sina Weibo", "Renren", "SMS"), labels(chooser));

        // Tencent: its sign-in page (the stand-in) refuses, and the host hands that back.
        choose(home, 0);

        // Sina: no sign-in is stored, so nothing is sent.
        choose(home, 1);

        // Renren: its sign-in page sends the browser back with an error.
        choose(home, 2);
        ShareRRActivity renren = (ShareRRActivity) StartApp.top(running);
        shadowOf(renren.webView).getWebViewClient().shouldOverrideUrlLoading(renren.webView,
                "http://graph.renren.com/oauth/login_success.html#error=access_denied");
        StartApp.settle(null, running, 1);

        // SMS: the composer opens.
        choose(home, 3);

        assertEquals(Arrays.asList("1 Authorization failed", "1 Share failed", "-1 access_denied", "-1 Unknown"), results);
        assertEquals(home, StartApp.top(running));
    }

    /** Shares through the chooser with a listener, as the share layer's callers do, and picks one row. */
    private void choose(Activity home, int row) throws Exception {
        ShareHelper.shareTextDefault(home, "A good book", new ShareListener() {
            @Override
            public void onResult(int code, String data) {
                results.add(code + " " + data);
            }
        });
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
        StartApp.settle(null, running, 1);
    }

    private static List<String> labels(ShadowAlertDialog dialog) {
        List<String> labels = new ArrayList<>();
        for (CharSequence item : dialog.getItems()) {
            labels.add(item.toString());
        }
        return labels;
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
