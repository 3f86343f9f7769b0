/*
 * Drives downloads that the home page asks for through its bridge. A published module is written
 * to the download folder, its notification opens the download list, and tapping its row starts
 * ACTION_VIEW on the file. A download that gets 404 stays listed with a Start control; once the
 * module is published, that control fetches it and then turns invisible. Static state of the
 * download classes is reset before each test.
 */
package cn.velvinor.service.dulmgr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import cn.velvinor.service.dulmgr.activity.DownloadNotifier;
import cn.velvinor.service.dulmgr.activity.DulMgrActivity;
import cn.velvinor.service.dulmgr.dao.TaskDao;
import cn.velvinor.service.dulmgr.service.DulMgrService;
import com.miverel.sunshinereader.logo.BookPaths;
import host.Phone;
import host.StartApp;
import host.Views;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Downloads that a page starts: the file is written, its notification opens the list, a failed one is retried there. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    @Rule
    public final Phone phone = new Phone();

    @Before
    public void start() throws Exception {
        newProcess();
    }

    /**
     * The app as a phone starts it, in a new process: no download manager, notifier, task store or
     * service left from an app that an earlier test ran in this JVM.
     */
    public static void newProcess() throws Exception {
        // Each class's static field named instance is set to null through reflection. A class
        // without that field makes getDeclaredField throw NoSuchFieldException, and the test fails
        // before it starts.
        for (Class<?> c : new Class<?>[] {TaskManager.class, DownloadNotifier.class, TaskDao.class, DulMgrService.class}) {
            Field instance = c.getDeclaredField("instance");
            // setAccessible lets the write pass Java's access checks whatever the field's
            // modifiers. set(null, null) writes a static field, which takes no receiver.
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // The service's static task map is emptied separately, since clearing the instance fields
        // does not touch it.
        DulMgrService.getTaskMap().clear();
    }

    @Test
    public void pageDownloadIsWrittenAndListed() throws Exception {
        // Published before the download, with version 3 to match the 3 in the url path.
        byte[] data = publish("dict", 3);
        download("http://s.reader.example/mobile/webServer/download/module/3/dict.iydm");
        File written = new File(BookPaths.downloadDir + "dict.iydm");
        assertArrayEquals(data, Files.readAllBytes(written.toPath()));

        DulMgrActivity list = openFromNotification("dict.iydm");
        ListView rows = (ListView) Views.view(list, "lv_tasks");
        View row = row(list, "dict.iydm");
        // The position is the row's index among the list's laid-out children; the id passed is 0.
        rows.performItemClick(row, rows.indexOfChild(row), 0);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(written.getAbsolutePath(), open.getData().getPath());
    }

    @Test
    public void failedDownloadStaysListedAndCompletesOnRetry() throws Exception {
        download("http://s.reader.example/mobile/webServer/download/module/4/fonts.iydm");
        // Nothing is published yet, so the server answers 404 and the task does not complete.
        assertTrue(phone.server.requestLog().toString().contains("download/module/4/fonts.iydm -> 404"));
        File target = new File(BookPaths.downloadDir + "fonts.iydm");

        DulMgrActivity list = openFromNotification("fonts.iydm");
        // Published only after the list is shown, so the file can come only from the retry.
        byte[] data = publish("fonts", 4);
        TextView retry = (TextView) Views.view(row(list, "fonts.iydm"), "btn_download_control");
        assertEquals("Start", retry.getText().toString());
        retry.performClick();
        StartApp.settle(null, phone.running, 3);
        assertArrayEquals(data, Files.readAllBytes(target.toPath()));
        // The control is looked up again, by the first one's id, in the row found now.
        retry = (TextView) row(list, "fonts.iydm").findViewById(retry.getId());
        // Once the retry has completed, the control is hidden.
        assertEquals(View.INVISIBLE, retry.getVisibility());
    }

    /** Holds a module package on the server; returns its bytes. */
    private byte[] publish(String module, int version) throws Exception {
        File pkg = File.createTempFile(module, ".iydm");
        byte[] data = new byte[20000];
        // A Random seeded with the version gives the same 20000 bytes for the same version.
        new java.util.Random(version).nextBytes(data);
        Files.write(pkg.toPath(), data);
        phone.server.publishModule(module, version, "", pkg);
        return data;
    }

    /** Starts the app into its home screen and has the home page ask for the download. */
    private void download(String url) throws Exception {
        WebView page = Views.first(phone.launch().getWindow().getDecorView(), WebView.class);
        // The url is spliced into the JSON unescaped, so it must contain no quote or backslash.
        Views.callBridge(page, "{\"apiName\":\"native_call\",\"handlerId\":\"1\",\"params\":{\"appFunc\":\"download_file\","
                + "\"data\":{\"url\":\"" + url + "\"}}}");
        StartApp.settle(null, phone.running, 3);
    }

    /** Taps the download's notification, which opens the download list showing it. */
    private DulMgrActivity openFromNotification(String name) throws Exception {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService("notification");
        Notification done = null;
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            // The last notification whose title equals the name wins. When none matches, done
            // stays null and send throws a NullPointerException.
            if (name.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                done = n;
            }
        }
        // Sending the notification's content intent is what a tap on it does.
        done.contentIntent.send();
        StartApp.settle(null, phone.running, 1);
        DulMgrActivity list = (DulMgrActivity) StartApp.top(phone.running);
        assertTrue(Views.texts(list.getWindow().getDecorView()).contains(name));
        return list;
    }

    /** The list's row that shows the file name. */
    private static View row(DulMgrActivity list, String name) {
        ListView rows = (ListView) Views.view(list, "lv_tasks");
        // Only rows currently laid out are searched, so a name scrolled out of view counts as
        // unlisted and ends in the AssertionError below.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (Views.texts(rows.getChildAt(i)).contains(name)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError(name + " is not listed");
    }
}
