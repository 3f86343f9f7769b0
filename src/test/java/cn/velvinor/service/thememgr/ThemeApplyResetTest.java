package cn.velvinor.service.thememgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import cn.velvinor.app.ReadingJoyApp;
import com.miverel.sunshinereader.logo.BookPaths;
import host.StartApp;
import host.Views;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A theme package of the user's own applies from the theme picker (its colours come from the
 * package), and a colour missing from it sends the theme-error broadcast, after which the app is
 * back on the system theme and shows the theme-error screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeApplyResetTest {

    @Test
    public void pickedThemeAppliesAndThemeErrorResetsToSystemTheme() throws Exception {
        StartApp.phone();
        // No server is started: the picker's list request fails and it lists the local packages.
        File dir = new File(BookPaths.themeDir);
        dir.mkdirs();
        writeTheme(new File(dir, "Plain.iydthm"),
                "<resources><color name=\"theme_bg_pop\">#123456</color></resources>");

        List<ActivityController<Activity>> running = new ArrayList<>();
        Intent picker = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.velvinor.user.UserChangeSkin");
        StartApp.settle(picker, running, 3);
        Activity skin = StartApp.top(running);
        GridView grid = (GridView) Views.view(skin, "gridview");
        int plain = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if ("Plain".equals(field(grid.getAdapter().getItem(i), "name"))) {
                plain = i;
            }
        }
        assertTrue("the local package is listed", plain > 0);
        grid.performItemClick(grid, plain, plain);
        StartApp.settle(null, running, 2);

        assertEquals("STORAGE_SD", ReadingJoyApp.iydSys.getPreference("storageType", ""));
        assertEquals(0xff123456, ThemeManager.readThemeValue("theme_bg_pop"));

        // The package has no theme_text_pop: reading it sends the theme-error broadcast.
        ThemeManager.readThemeValue("theme_text_pop");
        StartApp.settle(null, running, 1);
        assertEquals("STORAGE_SYS", ReadingJoyApp.iydSys.getPreference("storageType", ""));
        assertNotEquals(0xff123456, ThemeManager.readThemeValue("theme_bg_pop"));
        assertTrue(StartApp.top(running) instanceof ThemeErrorActivity);
        new File(dir, "Plain.iydthm").delete();
    }

    private static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static void writeTheme(File file, String xml) throws Exception {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("iyd_theme.xml"));
            zip.write(xml.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("title_bg.png"));
            zip.write(new byte[] {(byte) 137, 'P', 'N', 'G'});
            zip.closeEntry();
        }
    }
}
