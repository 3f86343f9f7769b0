package cn.velvinor.service.dulmgr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import cn.velvinor.service.dulmgr.activity.DownloadNotifier;
import cn.velvinor.service.dulmgr.activity.DulMgrActivity;
import cn.velvinor.service.dulmgr.dao.TaskDao;
import cn.velvinor.service.dulmgr.service.DulMgrService;
import com.miverel.sunshinereader.logo.BookPaths;
import host.StartApp;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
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

/** Downloads that a page starts: the file is written, its notification opens the list, a failed one is retried there. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private BookServer server;
    private final List<ActivityController<Activity>> running = new ArrayList<>();

    @Before
    public void servers() throws Exception {
        newProcess();
        server = BookServer.start();
    }

    /**
     * The app as a phone starts it, in a new process: no download manager, notifier, task store or
     * service left from an app that an earlier test ran in this JVM.
     */
    public static void newProcess() throws Exception {
        for (Class<?> c : new Class<?>[] {TaskManager.class, DownloadNotifier.class, TaskDao.class, DulMgrService.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        DulMgrService.getTaskMap().clear();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void pageDownloadIsWrittenAndListed() throws Exception {
        byte[] data = publish("dict", 3);
        download("http://s.reader.example/mobile/webServer/download/module/3/dict.iydm");
        File written = new File(BookPaths.downloadDir + "dict.iydm");
        assertArrayEquals(data, Files.readAllBytes(written.toPath()));

        DulMgrActivity list = openFromNotification("dict.iydm");
        ListView rows = (ListView) list.findViewById(list.getResources().getIdentifier("lv_tasks", "id", list.getPackageName()));
        View row = row(list, "dict.iydm");
        rows.performItemClick(row, rows.indexOfChild(row), 0);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(written.getAbsolutePath(), open.getData().getPath());
    }

    @Test
    public void failedDownloadStaysListedAndCompletesOnRetry() throws Exception {
        download("http://s.reader.example/mobile/webServer/download/module/4/fonts.iydm");
        assertTrue(server.requestLog().toString().contains("download/module/4/fonts.iydm -> 404"));
        File target = new File(BookPaths.downloadDir + "fonts.iydm");

        DulMgrActivity list = openFromNotification("fonts.iydm");
        byte[] data = publish("fonts", 4);
        TextView retry = (TextView) row(list, "fonts.iydm").findViewById(
                list.getResources().getIdentifier("btn_download_control", "id", list.getPackageName()));
        assertEquals("Start", retry.getText().toString());
        retry.performClick();
        StartApp.settle(null, running, 3);
        assertArrayEquals(data, Files.readAllBytes(target.toPath()));
        retry = (TextView) row(list, "fonts.iydm").findViewById(retry.getId());
        assertEquals(View.INVISIBLE, retry.getVisibility());
    }

    /** Holds a module package on the server; returns its bytes. */
    private byte[] publish(String module, int version) throws Exception {
        File pkg = File.createTempFile(module, ".iydm");
        byte[] data = new byte[20000];
        new java.util.Random(version).nextBytes(data);
        Files.write(pkg.toPath(), data);
        server.publishModule(module, version, "", pkg);
        return data;
    }

    /** Starts the app into its home screen and has the home page ask for the download. */
    private void download(String url) throws Exception {
        StartApp.phone();
        StartApp.settle(StartApp.firstIntent(), running, 8);
        WebView page = webView(StartApp.top(running).getWindow().getDecorView());
        Object bridge = shadowOf(page).getJavascriptInterface("iydbridge");
        Method call = bridge.getClass().getMethod("getjscall", String.class);
        call.setAccessible(true);
        call.invoke(bridge, "{\"apiName\":\"native_call\",\"handlerId\":\"1\",\"params\":{\"appFunc\":\"download_file\","
                + "\"data\":{\"url\":\"" + url + "\"}}}");
        StartApp.settle(null, running, 3);
    }

    /** Taps the download's notification, which opens the download list showing it. */
    private DulMgrActivity openFromNotification(String name) throws Exception {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService("notification");
        Notification done = null;
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (name.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                done = n;
            }
        }
        done.contentIntent.send();
        StartApp.settle(null, running, 1);
        DulMgrActivity list = (DulMgrActivity) StartApp.top(running);
        assertTrue(texts(list.getWindow().getDecorView()).contains(name));
        return list;
    }

    /** The list's row that shows the file name. */
    private static View row(DulMgrActivity list, String name) {
        ListView rows = (ListView) list.findViewById(list.getResources().getIdentifier("lv_tasks", "id", list.getPackageName()));
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains(name)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
