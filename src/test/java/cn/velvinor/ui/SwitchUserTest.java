package cn.velvinor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.slideview.activity.HomeActivity;
import com.velvinor.user.UserSettings;
import com.velvinor.webview.CustomClientToWeb;
import host.Phone;
import host.StartApp;
import host.Views;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Switch user: the "no permission" prompt offers "切换用户", which opens the switch page; the page
 * switches the device to the account typed in and tells the app, which returns home as that user.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchUserTest {
    @Rule
    public final Phone phone = new Phone();

    @Test
    public void switchUserMovesTheDeviceToTheOtherAccount() throws Exception {
        phone.launch();
        String first = UserSettings.getUserKeyPrefix();
        // The user's other account, registered from another phone.
        String other = Phone.post("http://z.reader.example/mobile/serverx/android/5.8", "tag=8&type=0&imei=866000000000003")
                .replaceAll(".*\"userId\":\"?([0-9]+).*", "$1");
        assertTrue(!other.equals(first));

        // What the store does when an order answers "appNoPermission".
        Activity home = StartApp.top(phone.running);
        ExchangeUserHelper.saveDialogMessage(home, "This account is bound to another phone");
        ((ReadingJoyApp) home.getApplication()).setUserState(2);
        StartApp.settle(null, phone.running, 1);
        Dialog prompt = ShadowDialog.getLatestDialog();
        Views.withText(prompt.getWindow().getDecorView(), "切换用户").performClick();
        StartApp.settle(null, phone.running, 2);

        CustomClientToWeb page = (CustomClientToWeb) StartApp.top(phone.running);
        assertTrue("the screen's button", Views.withText(page.getWindow().getDecorView(), "切换") != null);
        WebView web = Views.first(page.getWindow().getDecorView(), WebView.class);
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("http://s.bookapp.example/mobile/reader/bs/account/exchangeUser?action=toExchange"));
        // The page's client_doExchangeUser() (the host runs no script): it posts its own query with
        // action=doExchange and who, then calls the bridge.
        String html = Phone.post(loaded, "");
        assertTrue(html, html.contains("'+location.search+'&action=doExchange&who='+encodeURIComponent(who)"));
        String reply = Phone.post(loaded + "&action=doExchange&who=" + other, "");
        assertTrue(reply, reply.contains("\"flag\":1"));
        Views.callBridge(web, "{\"apiName\":\"native_call\",\"handlerId\":\"1\",\"params\":{\"appFunc\":\"switch_user\",\"data\":{\"userId\":\"" + other + "\"}}}");
        StartApp.settle(null, phone.running, 3);

        assertEquals(other, UserSettings.getUserKeyPrefix());
        assertEquals(HomeActivity.class, StartApp.top(phone.running).getClass());
        // The device now belongs to the other account: registering it again finds that account.
        assertTrue(phone.server.requestLog().toString(), phone.server.requestLog().toString().contains("-> user " + other));
    }
}
