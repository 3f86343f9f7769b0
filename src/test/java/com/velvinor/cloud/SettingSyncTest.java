package com.velvinor.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;
import cn.velvinor.service.pushmgr.PushService;
import com.velvinor.user.UserSettings;
import host.Phone;
import host.StartApp;
import host.Views;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A switch changed on the settings page reaches the server with the next sync (the server's push
 * starts it), and a setting changed on another device of the same user comes back to this one.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingSyncTest {
    /** The push service polls every 6 seconds at most, not once a minute. */
    @Rule
    public final Phone phone = new Phone().serverProperty("bookserver.pushInterval", "6");

    @Before
    public void start() throws Exception {
        newProcess();
    }

    /** A new app process: the sync manager of an earlier test in this JVM holds that test's app. */
    static void newProcess() throws Exception {
        java.lang.reflect.Field instance = CloudSyncManager2.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void changedSettingReachesServerAndAnotherDevicesSettingComesBack() throws Exception {
        // The first start registers the device's user.
        phone.launch();
        StartApp.settle(settings(), phone.running, 1);
        Activity page = StartApp.top(phone.running);
        String user = UserSettings.getUserKeyPrefix();
        assertTrue("registered", !user.isEmpty());
        boolean pushWasOn = CloudSyncManager2.getInstance().getSettingSync().isPushOption();
        Views.view(page, "cloud_bar_auto_ub").performClick();
        Views.view(page, "softwaresetting_hit_check_open_but").performClick();
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        pushSettingsChanged(user, phone.running);
        Map<String, String> stored = phone.server.syncedSettings(user);
        assertEquals("auto", CloudSyncManager2.getInstance().getSettingSync().getCloudOption());
        assertEquals(pushWasOn ? "0" : "1", stored.get("pushOption"));

        // Another device of the same user changes the push switch back and names the shelf.
        String reply = Phone.post("http://z.velvinor.cn/mobile/serverx/android/5.8", "tag=144&user=" + user
                + "&imei=866000000000001&option=toClient&cliSynVersion=1&setting="
                + URLEncoder.encode("{\"pushOption\":\"" + (pushWasOn ? "1" : "0") + "\",\"shelfName\":\"Study\"}", "UTF-8"));
        assertTrue(reply, reply.contains("\"status\":\"ok\""));

        StartApp.settle(settings(), phone.running, 1);
        Activity reopened = StartApp.top(phone.running);
        pushSettingsChanged(user, phone.running);
        CloudSettings local = CloudSyncManager2.getInstance().getSettingSync();
        assertEquals(pushWasOn, local.isPushOption());
        assertEquals("Study", local.getShelfName());
        assertTrue(((TextView) Views.view(reopened, "softwaresetting_last_sync_text")).getText().toString().startsWith("Last backup"));
    }

    /** The settings screen as the store's bridge opens it, on its settings tab. */
    private static Intent settings() {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "cn.velvinor.ui.softwaresetting.SoftWareSetting");
        intent.putExtra("default_tab", 1);
        return intent;
    }

    /** The server pushes "settings changed" (type 1) and the push service's poll picks it up. */
    private void pushSettingsChanged(String user, List<ActivityController<Activity>> running) throws Exception {
        phone.server.queuePush(user, "Settings", "Settings changed", "[{\"type\":1}]", "statusbar");
        int polls = phone.server.requestLog().size();
        for (int i = 0; i < 12 && !phone.server.requestLog().subList(polls, phone.server.requestLog().size()).toString().contains("gets 1"); i++) {
            RuntimeEnvironment.getApplication().startService(new Intent(RuntimeEnvironment.getApplication(), PushService.class));
            StartApp.settle(null, running, 1);
        }
        StartApp.settle(null, running, 2);
    }

}
