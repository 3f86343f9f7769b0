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
import host.StartApp;
import java.io.File;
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

/** The book menu's "Upload to cloud": the server holds the file, and the shelf reads the cloud book's local copy. */
@RunWith(RobolectricTestRunner.class)
public class ShelfUploadTest {
    private BookServer server;

    @Before
    public void servers() {
        server = BookServer.start();
    }

    @After
    public void stop() {
        OwnBooks.removeImported();
        server.stop();
    }

    @Test
    public void uploadedBookIsOnTheServer() throws Exception {
        File dir = OwnBooks.folder();
        File book = OwnBooks.txt(dir, "utf8.txt", "UTF-8");
        List<ActivityController<Activity>> running = new ArrayList<>();
        Activity home = OwnBooks.shelf(running);
        OwnBooks.importBooks(home, running, dir, "utf8.txt");

        OwnBooks.tapShelf(home, "utf8.txt", true);
        StartApp.settle(null, running, 1);
        GridView grid = (GridView) OwnBooks.view2(popup().getContentView(), "grid_edit_part");
        grid.performItemClick(grid.getAdapter().getView(9, null, grid), 9, 9);
        assertEquals("Upload \"" + book.getPath() + "\"?",
                ((TextView) OwnBooks.view2(popup().getContentView(), "bookbuyconfirmtext_id")).getText().toString());
        OwnBooks.view2(popup().getContentView(), "bookbuyconfirmbtn_id").performClick();
        StartApp.settle(null, running, 3);

        assertArrayEquals(Files.readAllBytes(book.toPath()), server.uploadedFile(UserSettings.getUserKeyPrefix(), "utf8.txt"));
        OwnBooks.tapShelf(home, "utf8.txt", false);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.velvinor.iyd.ReaderActivity", opened.getComponent().getClassName());
        assertTrue(opened.getData().getPath(), opened.getData().getPath().endsWith(".iyd/utf8.txt"));
        assertArrayEquals(Files.readAllBytes(book.toPath()), Files.readAllBytes(new File(opened.getData().getPath()).toPath()));
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
