package cn.velvinor.filebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;
import host.OwnBooks;
import host.StartApp;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import server.BookServer;

/** Import from storage: browse to a folder, tick one book, Add: that book is on the shelf. */
@RunWith(RobolectricTestRunner.class)
public class BookImportTest {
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
    public void tickedBookLandsOnTheShelf() throws Exception {
        File dir = OwnBooks.folder();
        OwnBooks.txt(dir, "utf8.txt", "UTF-8");
        OwnBooks.txt(dir, "gbk.txt", "GBK");
        List<ActivityController<Activity>> running = new ArrayList<>();
        Activity home = OwnBooks.shelf(running);
        OwnBooks.view(home, "local_import").performClick();
        StartApp.settle(null, running, 1);
        OwnBooks.browseTo(home, running, dir);
        assertFalse(OwnBooks.view(home, "btn_filebrowse_add").isEnabled());

        OwnBooks.tapFile(home, "gbk.txt", true);
        assertTrue(OwnBooks.view(home, "btn_filebrowse_add").isEnabled());
        OwnBooks.view(home, "btn_filebrowse_add").performClick();
        StartApp.settle(null, running, 1);

        // The up button lists the parent folder.
        OwnBooks.view(home, "file_browse_btn_clear").performClick();
        StartApp.settle(null, running, 1);
        assertEquals(dir.getParent(), ((TextView) OwnBooks.view(home, "tv_current_path")).getText().toString());
        assertTrue(OwnBooks.tapFile(home, "books", false));

        home.onBackPressed();
        StartApp.settle(null, running, 1);
        assertNotNull(OwnBooks.shelfRow(home, "gbk.txt"));
        assertNull(OwnBooks.shelfRow(home, "utf8.txt"));
    }
}
