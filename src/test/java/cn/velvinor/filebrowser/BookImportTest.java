/*
 * Writes two books in different encodings to one folder, browses there from the import screen, and
 * ticks and adds only gbk.txt. It then checks the up button and goes back to the shelf, where
 * gbk.txt has a row and utf8.txt has none.
 */
package cn.velvinor.filebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;
import host.OwnBooks;
import host.Phone;
import host.StartApp;
import host.Views;
import java.io.File;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Import from storage: browse to a folder, tick one book, Add: that book is on the shelf. */
@RunWith(RobolectricTestRunner.class)
public class BookImportTest {
    @Rule
    public final Phone phone = new Phone();

    @After
    public void stop() {
        OwnBooks.removeImported();
    }

    @Test
    public void tickedBookLandsOnTheShelf() throws Exception {
        File dir = OwnBooks.folder();
        OwnBooks.txt(dir, "utf8.txt", "UTF-8");
        OwnBooks.txt(dir, "gbk.txt", "GBK");
        Activity home = OwnBooks.shelf(phone.running);
        Views.view(home, "local_import").performClick();
        StartApp.settle(null, phone.running, 1);
        OwnBooks.browseTo(home, phone.running, dir);
        // Add stays disabled while no file is ticked.
        assertFalse(Views.view(home, "btn_filebrowse_add").isEnabled());

        OwnBooks.tapFile(home, "gbk.txt", true);
        assertTrue(Views.view(home, "btn_filebrowse_add").isEnabled());
        Views.view(home, "btn_filebrowse_add").performClick();
        StartApp.settle(null, phone.running, 1);

        // The up button lists the parent folder.
        Views.view(home, "file_browse_btn_clear").performClick();
        StartApp.settle(null, phone.running, 1);
        assertEquals(dir.getParent(), ((TextView) Views.view(home, "tv_current_path")).getText().toString());
        // tapFile returns true here, so the parent folder's listing has an entry named books.
        assertTrue(OwnBooks.tapFile(home, "books", false));

        // Back leaves the file browser for the shelf, whose rows are read below.
        home.onBackPressed();
        StartApp.settle(null, phone.running, 1);
        assertNotNull(OwnBooks.shelfRow(home, "gbk.txt"));
        // A null row means the unticked book was not added, although it sat in the same folder as
        // the added one.
        assertNull(OwnBooks.shelfRow(home, "utf8.txt"));
    }
}
