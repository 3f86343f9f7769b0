/*
 * Checks the in-app update. The fake server publishes a build one above the installed version
 * code, with a random 30000-byte APK. The launch shows an update prompt carrying the release note,
 * and pressing its positive button downloads the file and starts a view intent to install it. The
 * test then checks the intent's MIME type, content URI and read grant. It also reads the file back
 * through the content resolver and compares the bytes.
 */
package cn.velvinor.service.update2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import cn.velvinor.service.dulmgr.DownloadTest;
import cn.velvinor.service.iydsys.InfoFacade;
import host.Phone;
import host.StartApp;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The server holds a newer build: the splash offers it, and Update downloads and installs it. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    @Rule
    public final Phone phone = new Phone();

    @Before
    public void newProcess() throws Exception {
        // Runs the shared per-process setup from DownloadTest before each test.
        DownloadTest.newProcess();
    }

    @Test
    public void newerBuildShowsUpdateDialogAndUpdateStartsTheInstall() throws Exception {
        File apk = File.createTempFile("build", ".apk");
        byte[] data = new byte[30000];
        // A fixed seed gives the same bytes on every run, so a failed comparison can be
        // reproduced.
        new java.util.Random(2).nextBytes(data);
        Files.write(apk.toPath(), data);
        String appId = InfoFacade.getAppId(RuntimeEnvironment.getApplication());
        // One above the installed version code, so the server's build counts as newer.
        int build = InfoFacade.getAppCode(RuntimeEnvironment.getApplication()) + 1;
        phone.server.publishApp(appId, build, "2.0", "optional", "Faster pages", apk);

        Activity home = phone.launch();
        AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Update Prompt", shadowOf(offer).getTitle().toString());
        assertEquals("Faster pages", shadowOf(offer).getMessage().toString());

        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent install = null;
        // The download does not finish on the main thread. Each pass advances the main looper 50
        // ms, sleeps 50 ms of real time, starts pending services and checks for a started view
        // intent. The loop gives up after 100 passes, about 5 s of each kind of time.
        for (int i = 0; i < 100 && install == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            StartApp.startServices();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null && Intent.ACTION_VIEW.equals(started.getAction())) {
                install = started;
            }
        }
        // The whole request log is the failure message, so a missing download shows what was
        // fetched instead.
        assertTrue(phone.server.requestLog().toString(), phone.server.requestLog().toString().contains(appId + "/" + build + ".apk -> 200"));
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = home.getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(data, in.readAllBytes());
        }
        StartApp.settle(null, phone.running, 1);
        // Starting the install also finishes the home activity.
        assertTrue(home.isFinishing());
    }
}
