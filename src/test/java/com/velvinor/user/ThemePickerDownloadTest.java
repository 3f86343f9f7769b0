/*
 * The test opens UserChangeSkin, reads theme names from its grid, taps Ocean, and checks the
 * effects: the theme file on disk, the SD storage setting, a theme colour value, the synced theme
 * name, and the server's log line for the download. stop() resets the skin folder and storage type
 * and reloads ThemeManager's preferences, so the applied theme does not carry into later tests.
 */
package com.velvinor.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.thememgr.ThemeManager;
import com.miverel.sunshinereader.logo.BookPaths;
import com.velvinor.cloud.CloudSyncManager2;
import host.Phone;
import host.StartApp;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The theme picker lists the server's themes, downloads the one tapped and applies it. */
@RunWith(RobolectricTestRunner.class)
public class ThemePickerDownloadTest {
    @Rule
    public final Phone phone = new Phone();

    @After
    public void stop() {
        // The skin folder is cleared and storage set back to the system type, and loadPreferences
        // then rereads these values.
        ReadingJoyApp.iydSys.put("skinFolder", "");
        ReadingJoyApp.iydSys.put("storageType", "STORAGE_SYS");
        ThemeManager.loadPreferences();
    }

    @Test
    public void pickerListsServerThemesAndAppliesTheDownloadedOne() throws Exception {
        // Deleting any earlier download means the exists() check later proves this run downloaded
        // the file; when there is nothing to delete, delete() returns false and the result is
        // ignored.
        new File(BookPaths.themeDir + "Ocean.iydthm").delete();
        Intent picker = new Intent().setClassName(RuntimeEnvironment.getApplication(), UserChangeSkin.class.getName());
        StartApp.settle(picker, phone.running, 3);
        UserChangeSkin skin = (UserChangeSkin) StartApp.top(phone.running);
        GridView grid = (GridView) skin.findViewById(R.id.gridview);
        List<String> names = new ArrayList<>();
        // Names come from the adapter's ThemeItem objects, in grid order.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((ThemeItem) grid.getAdapter().getItem(i)).name);
        }
        assertTrue(names.toString(), names.containsAll(java.util.Arrays.asList("Default theme", "Ocean", "Forest")));
        // The built-in item carries the name the account's settings use for the default theme.
        assertEquals(skin.getString(R.string.str_common_default_theme), names.get(0));

        int ocean = names.indexOf("Ocean");
        // The index of Ocean serves as both the position and the id.
        grid.performItemClick(grid, ocean, ocean);
        StartApp.settle(null, phone.running, 3);

        assertTrue(new File(BookPaths.themeDir + "Ocean.iydthm").exists());
        // Applying a downloaded theme switches the storage type to STORAGE_SD.
        assertEquals("STORAGE_SD", ReadingJoyApp.iydSys.getPreference("storageType", ""));
        // This colour is read from the applied theme, so it shows that Ocean's values were loaded.
        assertEquals(0xff1f5fa8, ThemeManager.readThemeValue("theme_text_common_down"));
        assertEquals("Ocean", CloudSyncManager2.getInstance().getSettingSync().getTheme());
        // The log line records the GET for Ocean.iydthm and its 200 answer.
        assertTrue(phone.server.requestLog().contains("GET s.books.example/mobile/reader/bs/theme/Ocean.iydthm -> 200 theme Ocean.iydthm"));
    }
}
