package cn.velvinor.slideview.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Process;
import android.webkit.WebView;
import host.Phone;
import host.StartApp;
import host.Views;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

/** The home screen: the side menu's tabs switch the page, MENU opens and closes the menu, back twice exits. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    @Rule
    public final Phone phone = new Phone();

    /** One user step on the home screen, then a second of the app. */
    private void step(HomeActivity home, String step) throws Exception {
        StartApp.act(home, step);
        StartApp.settle(null, phone.running, 1);
    }

    @Test
    public void sideMenuTabsSwitchThePageMenuKeyTogglesTheMenuBackTwiceExits() throws Exception {
        HomeActivity home = (HomeActivity) phone.launch();
        assertFalse(Views.view(home, "sortBtnLayout").isShown());
        step(home, "key=KEYCODE_MENU");
        assertTrue(Views.view(home, "sortBtnLayout").isShown());
        step(home, "key=KEYCODE_MENU");
        assertFalse(Views.view(home, "sortBtnLayout").isShown());

        // A tab of the open menu closes it and loads its page under the tabs.
        String[][] tabs = {{"sortBtnLayout", "/mobile/webview/sortIndex?"}, {"rankBtnLayout", "/mobile/reader/mini/rank?"}};
        for (String[] tab : tabs) {
            step(home, "key=KEYCODE_MENU");
            step(home, tab[0]);
            assertFalse(Views.view(home, tab[0]).isShown());
            String page = shadowOf(Views.first(Views.view(home, "fl_shelf"), WebView.class)).getLastLoadedUrl();
            assertTrue(page, page.contains(tab[1]));
        }

        // Back once warns; back again within 4 s exits the app.
        step(home, "key=KEYCODE_BACK");
        assertEquals("Press Back again to exit", Views.toast());
        assertFalse(home.isFinishing());
        step(home, "key=KEYCODE_BACK");
        assertTrue(home.isDestroyed());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
