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
 * Settings changed here and on another device meet on the server: the conflict answer asks the
 * user once, and the choice "keep local" is sent once and settles it.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncConflictTest {
    private BookServer server;
    private int base;

    @Before
    public void servers() throws Exception {
        // A new app process: the sync manager of an earlier test in this JVM holds that test's app.
        java.lang.reflect.Field instance = CloudSyncManager2.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        System.setProperty("bookserver.pushInterval", "6");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        server = BookServer.start();
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty("bookserver.pushInterval");
    }

    @Test
    public void conflictAsksTheUserOnceAndTheChoiceIsSentOnce() throws Exception {
        StartApp.phone();
        List<ActivityController<Activity>> running = new ArrayList<>();
        StartApp.settle(StartApp.firstIntent(), running, 8);
        String user = UserSettings.getUserKeyPrefix();
        // Another device of the user names the shelf first.
        String reply = post("tag=144&user=" + user + "&imei=866000000000002&option=toClient&cliSynVersion=-1&setting="
                + URLEncoder.encode("{\"shelfName\":\"Cloud\"}", "UTF-8"));
        assertTrue(reply, reply.contains("\"serSynVersion\":1"));
        base = settingRequests();

        Intent settings = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "cn.velvinor.ui.softwaresetting.SoftWareSetting").putExtra("default_tab", 1);
        StartApp.settle(settings, running, 1);
        Activity page = StartApp.top(running);
        page.findViewById(page.getResources().getIdentifier("cloud_bar_auto_ub", "id", page.getPackageName())).performClick();
        boolean push = !CloudSyncManager2.getInstance().getSettingSync().isPushOption();
        page.findViewById(page.getResources().getIdentifier("softwaresetting_hit_check_open_but", "id", page.getPackageName())).performClick();
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        server.queuePush(user, "Settings", "Settings changed", "[{\"type\":1}]", "statusbar");
        for (int i = 0; i < 12 && settingRequests() == base; i++) {
            RuntimeEnvironment.getApplication().startService(new Intent(RuntimeEnvironment.getApplication(), PushService.class));
            StartApp.settle(null, running, 1);
        }
        StartApp.settle(null, running, 2);
        assertEquals("one request, answered conflict", base + 1, settingRequests());
        Activity dialog = StartApp.top(running);
        assertEquals(CloudConflictDialog.class, dialog.getClass());

        dialog.findViewById(R.id.conflict_keep_local).performClick();
        StartApp.settle(null, running, 2);
        assertEquals(base + 2, settingRequests());
        assertEquals(push ? "1" : "0", server.syncedSettings(user).get("pushOption"));
        assertEquals("Cloud", CloudSyncManager2.getInstance().getSettingSync().getShelfName());
        int dialogs = 0;
        for (ActivityController<Activity> c : running) {
            dialogs += c.get() instanceof CloudConflictDialog ? 1 : 0;
        }
        assertEquals(1, dialogs);
    }

    private int settingRequests() {
        int n = 0;
        for (String line : server.requestLog()) {
            n += line.startsWith("POST z.velvinor.cn/") ? 1 : 0;
        }
        return n;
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
