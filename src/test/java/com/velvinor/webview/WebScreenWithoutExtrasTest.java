/*
 * Each web screen is built by Robolectric through setup() with an intent that lacks its usual
 * extras.
 */
package com.velvinor.webview;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.velvinor.bookcity.downloadDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Web screens started with an intent that lacks their extras close or show empty, without a crash. */
@RunWith(RobolectricTestRunner.class)
public class WebScreenWithoutExtrasTest {

    @Test
    public void screensWithoutTheirExtrasDoNotCrash() {
        Intent noType = new Intent(RuntimeEnvironment.getApplication(), ClientToWeb.class).putExtra("url", "http://s.example/");
        // Without a "type" extra, ClientToWeb has to be finishing once setup() has run.
        assertTrue(Robolectric.buildActivity(ClientToWeb.class, noType).setup().get().isFinishing());

        Intent noJson = new Intent(RuntimeEnvironment.getApplication(), CustomClientToWeb.class);
        CustomClientToWeb tabs = Robolectric.buildActivity(CustomClientToWeb.class, noJson).setup().get();
        // Without a JSON extra, the tab list may be null or empty, and either one passes.
        assertTrue(tabs.tabController.getItems() == null || tabs.tabController.getItems().isEmpty());

        Intent noExtras = new Intent(RuntimeEnvironment.getApplication(), downloadDialog.class);
        // No assertion follows: the check passes as long as setup() does not throw.
        Robolectric.buildActivity(downloadDialog.class, noExtras).setup();
    }
}
