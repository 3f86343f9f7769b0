package com.velvinor.bookcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import host.Phone;
import java.io.File;
import java.lang.reflect.Field;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The daily launch picture check stores the server's picture and the days it shows. */
@RunWith(RobolectricTestRunner.class)
public class LaunchPictureTest {
    @Rule
    public final Phone phone = new Phone();

    @Test
    public void theDaysCheckStoresThePictureAndItsWindow() throws Exception {
        File picture = new File(LaunchPicManager.launchPicPath);
        picture.delete();
        // The manager's preferences, opened once per process: a new day for this JVM's earlier tests.
        Field prefs = LaunchPicManager.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        SharedPreferences window = (SharedPreferences) prefs.get(null);
        window.edit().remove("TodayString").commit();
        phone.launch();
        // What the web reader's timer runs 30 s after the reader opens (LaunchPicManager.scheduleCheck).
        new LaunchPicTask(RuntimeEnvironment.getApplication()).run();
        phone.until(5, picture::isFile);

        assertNotNull(BitmapFactory.decodeFile(picture.getPath()));
        long now = System.currentTimeMillis();
        assertTrue(window.getLong("startTime", 0) <= now && now < window.getLong("endTime", 0));
        assertEquals("png", window.getString("format", null));
    }
}
