/*
 * Checks the push path from end to end. A message queued on the fake server with no target user is
 * fetched after launch and posted as a status-bar notification. Sending that notification's
 * content intent brings up the home screen, and its shelf lists a book.
 */
package cn.velvinor.service.pushmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.view.View;
import cn.velvinor.slideview.activity.HomeActivity;
import host.Phone;
import host.StartApp;
import host.Views;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The server holds a message for every user: the app's poll shows it in the status bar, and a tap opens the shelf. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Rule
    public final Phone phone = new Phone();

    @Test
    public void pushMessageShowsItsNotification() throws Exception {
        phone.server.queuePush(null, "Weekend sale", "Half price on every book", "[{\"type\":6}]", "statusbar");
        phone.launch();

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService("notification");
        List<Notification> shown = new ArrayList<>();
        // Other notifications may also be posted. Matching on the ticker text isolates the push,
        // and the size check catches duplicates.
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if ("Half price on every book".equals(String.valueOf(n.tickerText))) {
                shown.add(n);
            }
        }
        assertEquals(1, shown.size());
        // Sends the PendingIntent as a tap would; settle then runs the activity it starts.
        shown.get(0).contentIntent.send();
        StartApp.settle(null, phone.running, 1);
        Activity opened = StartApp.top(phone.running);
        assertEquals(HomeActivity.class, opened.getClass());
        View shelf = Views.view(opened, "shelf_list");
        // The shelf text shows that the opened home screen also loaded its shelf, not only that
        // the right activity class came up.
        assertTrue(Views.texts(shelf).contains("西山小记"));
    }
}
