package cn.velvinor.service.pushmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import cn.velvinor.slideview.activity.HomeActivity;
import host.StartApp;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import server.BookServer;

/** The server holds a message for every user: the app's poll shows it in the status bar, and a tap opens the shelf. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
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
    public void pushMessageShowsItsNotification() throws Exception {
        server.queuePush(null, "Weekend sale", "Half price on every book", "[{\"type\":6}]", "statusbar");
        StartApp.phone();
        List<ActivityController<Activity>> running = new ArrayList<>();
        StartApp.settle(StartApp.firstIntent(), running, 8);

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService("notification");
        List<Notification> shown = new ArrayList<>();
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if ("Half price on every book".equals(String.valueOf(n.tickerText))) {
                shown.add(n);
            }
        }
        assertEquals(1, shown.size());
        shown.get(0).contentIntent.send();
        StartApp.settle(null, running, 1);
        Activity opened = StartApp.top(running);
        assertEquals(HomeActivity.class, opened.getClass());
        View shelf = opened.findViewById(opened.getResources().getIdentifier("shelf_list", "id", opened.getPackageName()));
        assertTrue(texts(shelf).contains("西山小记"));
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
