/*
 * Drives the app under Robolectric against a simulated server to check a settings-sync conflict.
 * First a direct post, made as if from another device, stores a shelf name on the server. Then the
 * settings page changes the push option locally, and a queued push notification makes the push
 * service fetch settings. Its answer must open exactly one conflict dialog, and choosing "keep
 * local" must send exactly one more request. `settingRequests` counts the POSTs in the server's
 * request log, and `base` fixes that count so the later asserts count only what follows.
 */
package com.velvinor.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import cn.velvinor.service.pushmgr.PushService;
import com.velvinor.user.UserSettings;
import host.Phone;
import host.StartApp;
import host.Views;
import java.net.URLEncoder;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Settings changed here and on another device meet on the server: the conflict answer asks the
 * user once, and the choice "keep local" is sent once and settles it.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncConflictTest {
    /**
     * One `Phone` rule built with a single server property; its `running` list and `server` are
     * shared by every step below, including `settingRequests`.
     */
    @Rule
    public final Phone phone = new Phone().serverProperty("bookserver.pushInterval", "6");
    /**
     * POST count taken right after the other device's upload; the later asserts add 1 and 2 to it.
     */
    private int base;

    @Before
    public void newProcess() throws Exception {
        // Each test starts from the same process reset that `SettingSyncTest` uses.
        SettingSyncTest.newProcess();
    }

    @Test
    public void conflictAsksTheUserOnceAndTheChoiceIsSentOnce() throws Exception {
        phone.launch();
        String user = UserSettings.getUserKeyPrefix();
        // Another device of the user names the shelf first.
        String reply = Phone.post("http://z.velvinor.cn/mobile/serverx/android/5.8", "tag=144&user=" + user
                + "&imei=866000000000002&option=toClient&cliSynVersion=-1&setting="
                + URLEncoder.encode("{\"shelfName\":\"Cloud\"}", "UTF-8"));
        // The server must have stored the other device's setting as version 1; on failure the
        // reply itself is the message.
        assertTrue(reply, reply.contains("\"serSynVersion\":1"));
        // Taken after `Phone.post`, whose own request to the same host may also be logged, so
        // `base + 1` later means one request from the app.
        base = settingRequests();

        Intent settings = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "cn.velvinor.ui.softwaresetting.SoftWareSetting").putExtra("default_tab", 1);
        StartApp.settle(settings, phone.running, 1);
        Activity page = StartApp.top(phone.running);
        Views.view(page, "cloud_bar_auto_ub").performClick();
        // Read after the auto bar is clicked and before the push toggle, so it is the value the
        // toggle should produce: if the option was on, `push` is false and the server must end
        // with "0".
        boolean push = !CloudSyncManager2.getInstance().getSettingSync().isPushOption();
        Views.view(page, "softwaresetting_hit_check_open_but").performClick();
        // Back leaves the settings page before the push arrives.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        phone.server.queuePush(user, "Settings", "Settings changed", "[{\"type\":1}]", "statusbar");
        // Up to 12 passes: each restarts `PushService` and runs the app one second, stopping at
        // the first new setting request.
        for (int i = 0; i < 12 && settingRequests() == base; i++) {
            RuntimeEnvironment.getApplication().startService(new Intent(RuntimeEnvironment.getApplication(), PushService.class));
            StartApp.settle(null, phone.running, 1);
        }
        // Two more seconds, so that a second request would show in the count.
        StartApp.settle(null, phone.running, 2);
        assertEquals("one request, answered conflict", base + 1, settingRequests());
        Activity dialog = StartApp.top(phone.running);
        assertEquals(CloudConflictDialog.class, dialog.getClass());

        dialog.findViewById(R.id.conflict_keep_local).performClick();
        StartApp.settle(null, phone.running, 2);
        assertEquals(base + 2, settingRequests());
        // The push choice made on this device is what the server now holds.
        assertEquals(push ? "1" : "0", phone.server.syncedSettings(user).get("pushOption"));
        // The other device's shelf name still reaches this device after "keep local".
        assertEquals("Cloud", CloudSyncManager2.getInstance().getSettingSync().getShelfName());
        // Every running activity is checked, so a second conflict dialog behind the first would
        // fail the count of 1.
        int dialogs = 0;
        for (ActivityController<Activity> c : phone.running) {
            dialogs += c.get() instanceof CloudConflictDialog ? 1 : 0;
        }
        assertEquals(1, dialogs);
    }

    /**
     * Counts every log line beginning with "POST z.velvinor.cn/", whatever the path.
     */
    private int settingRequests() {
        int n = 0;
        for (String line : phone.server.requestLog()) {
            n += line.startsWith("POST z.velvinor.cn/") ? 1 : 0;
        }
        return n;
    }
}
