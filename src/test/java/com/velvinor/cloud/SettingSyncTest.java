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
import host.StartApp;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import server.BookServer;

/**
 * A switch changed on the settings page reaches the server with the next sync (the server's push
 * starts it), and a setting changed on another device of the same user comes back to this one.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingSyncTest {
    private BookServer server;

    @Before
    public void servers() throws Exception {
        // A new app process: the sync manager of an earlier test in this JVM holds that test's app.
        java.lang.reflect.Field instance = CloudSyncManager2.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The push service then polls every 6 seconds at most, not once a minute.
        System.setProperty("bookserver.pushInterval", "6");
        // A phone plays the backup sound from the app's raw resource; the host's player needs its length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        server = BookServer.start();
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty("bookserver.pushInterval");
    }

    @Test
    public void changedSettingReachesServerAndAnotherDevicesSettingComesBack() throws Exception {
        StartApp.phone();
        List<ActivityController<Activity>> running = new ArrayList<>();
        // The first start registers the device's user.
        StartApp.settle(StartApp.firstIntent(), running, 8);
        StartApp.settle(settings(), running, 1);
        Activity page = StartApp.top(running);
        String user = UserSettings.getUserKeyPrefix();
        assertTrue("registered", !user.isEmpty());
        boolean pushWasOn = CloudSyncManager2.getInstance().getSettingSync().isPushOption();
        view(page, "cloud_bar_auto_ub").performClick();
        view(page, "softwaresetting_hit_check_open_but").performClick();
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        pushSettingsChanged(user, running);
        Map<String, String> stored = server.syncedSettings(user);
        assertEquals("auto", CloudSyncManager2.getInstance().getSettingSync().getCloudOption());
        assertEquals(pushWasOn ? "0" : "1", stored.get("pushOption"));

        // Another device of the same user changes the push switch back and names the shelf.
        String reply = post("tag=144&user=" + user + "&imei=866000000000001&option=toClient&cliSynVersion=1&setting="
                + URLEncoder.encode("{\"pushOption\":\"" + (pushWasOn ? "1" : "0") + "\",\"shelfName\":\"Study\"}", "UTF-8"));
        assertTrue(reply, reply.contains("\"status\":\"ok\""));

        StartApp.settle(settings(), running, 1);
        Activity reopened = StartApp.top(running);
        pushSettingsChanged(user, running);
        CloudSettings local = CloudSyncManager2.getInstance().getSettingSync();
        assertEquals(pushWasOn, local.isPushOption());
        assertEquals("Study", local.getShelfName());
        assertTrue(((TextView) view(reopened, "softwaresetting_last_sync_text")).getText().toString().startsWith("Last backup"));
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
        server.queuePush(user, "Settings", "Settings changed", "[{\"type\":1}]", "statusbar");
        int polls = server.requestLog().size();
        for (int i = 0; i < 12 && !server.requestLog().subList(polls, server.requestLog().size()).toString().contains("gets 1"); i++) {
            RuntimeEnvironment.getApplication().startService(new Intent(RuntimeEnvironment.getApplication(), PushService.class));
            StartApp.settle(null, running, 1);
        }
        StartApp.settle(null, running, 2);
    }

    private static View view(Activity a, String id) {
        return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    private static String post(String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://z.velvinor.cn/mobile/serverx/android/5.8").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
