package cn.velvinor.service.sharemgr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import host.Phone;
import host.StartApp;
import host.Views;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** A page shares a text: the chooser offers the platforms, and each one tells its result. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    @Rule
    public final Phone phone = new Phone();
    private final List<String> results = new ArrayList<>();

    @Test
    public void pageShareReachesChooserAndEachPlatformReportsItsResult() throws Exception {
        Activity home = phone.launch();
        WebView page = Views.first(home.getWindow().getDecorView(), WebView.class);
        Views.callBridge(page, "{\"apiName\":\"native_call\",\"handlerId\":\"1\",\"params\":{\"appFunc\":\"share\","
                + "\"data\":{\"sharetext\":\"A good book\"}}}");
        StartApp.settle(null, phone.running, 1);
        ShadowAlertDialog chooser = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Share to", chooser.getTitle().toString());
        assertEquals(Arrays.asList("Tencent Weibo", "Sina Weibo", "Renren", "SMS"), labels(chooser));

        // Tencent: its sign-in page (the stand-in) refuses, and the host hands that back.
        choose(home, 0);

        // Sina: no sign-in is stored, so nothing is sent.
        choose(home, 1);

        // Renren: its sign-in page sends the browser back with an error.
        choose(home, 2);
        ShareRRActivity renren = (ShareRRActivity) StartApp.top(phone.running);
        shadowOf(renren.webView).getWebViewClient().shouldOverrideUrlLoading(renren.webView,
                "http://graph.renren.com/oauth/login_success.html#error=access_denied");
        StartApp.settle(null, phone.running, 1);

        // SMS: the composer opens.
        choose(home, 3);

        assertEquals(Arrays.asList("1 Authorization failed", "1 Share failed", "-1 access_denied", "-1 Unknown"), results);
        assertEquals(home, StartApp.top(phone.running));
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
        StartApp.settle(null, phone.running, 1);
    }

    private static List<String> labels(ShadowAlertDialog dialog) {
        List<String> labels = new ArrayList<>();
        for (CharSequence item : dialog.getItems()) {
            labels.add(item.toString());
        }
        return labels;
    }
}
