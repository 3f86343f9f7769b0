/*
 * Imports a plain-text book onto the shelf, picks item 9 of the popup grid that tapShelf(...,
 * true) brings up, and confirms a prompt that names the file's path. It then checks that the
 * server holds the same bytes. Opening the book afterwards must start ReaderActivity on a path
 * ending ".iyd/utf8.txt" whose bytes match the original.
 */
package cn.velvinor.cloud.sync;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.velvinor.user.UserSettings;
import host.OwnBooks;
import host.Phone;
import host.StartApp;
import host.Views;
import java.io.File;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The book menu's "Upload to cloud": the server holds the file, and the shelf reads the cloud book's local copy. */
@RunWith(RobolectricTestRunner.class)
public class ShelfUploadTest {
    @Rule
    public final Phone phone = new Phone();

    /**
     * JUnit runs this after each test, whether the test passed or failed.
     */
    @After
    public void stop() {
        OwnBooks.removeImported();
    }

    @Test
    public void uploadedBookIsOnTheServer() throws Exception {
        File dir = OwnBooks.folder();
        File book = OwnBooks.txt(dir, "utf8.txt", "UTF-8");
        Activity home = OwnBooks.shelf(phone.running);
        OwnBooks.importBooks(home, phone.running, dir, "utf8.txt");

        OwnBooks.tapShelf(home, "utf8.txt", true);
        StartApp.settle(null, phone.running, 1);
        GridView grid = (GridView) Views.view(popup().getContentView(), "grid_edit_part");
        // Position 9 and id 9 both select the grid's tenth entry; the next assertion shows it is
        // the one whose confirm popup asks to upload the book's path.
        grid.performItemClick(grid.getAdapter().getView(9, null, grid), 9, 9);
        assertEquals("Upload \"" + book.getPath() + "\"?",
                ((TextView) Views.view(popup().getContentView(), "bookbuyconfirmtext_id")).getText().toString());
        Views.view(popup().getContentView(), "bookbuyconfirmbtn_id").performClick();
        StartApp.settle(null, phone.running, 3);

        // The server's copy is looked up by the user key prefix together with the file name.
        assertArrayEquals(Files.readAllBytes(book.toPath()), phone.server.uploadedFile(UserSettings.getUserKeyPrefix(), "utf8.txt"));
        OwnBooks.tapShelf(home, "utf8.txt", false);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.velvinor.iyd.ReaderActivity", opened.getComponent().getClassName());
        assertTrue(opened.getData().getPath(), opened.getData().getPath().endsWith(".iyd/utf8.txt"));
        assertArrayEquals(Files.readAllBytes(book.toPath()), Files.readAllBytes(new File(opened.getData().getPath()).toPath()));
    }

    private static PopupWindow popup() {
        // Returns the most recently shown popup, so the same call reads the menu popup first and
        // the confirm popup after the grid tap.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
