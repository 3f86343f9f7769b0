package cn.velvinor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import host.OwnBooks;
import host.Phone;
import host.StartApp;
import host.Views;
import java.io.File;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Recent tab lists the imported books; a book tapped on the shelf opens in the reader for its kind; "My notes" opens the notes book. */
@RunWith(RobolectricTestRunner.class)
public class ShelfOpenBookTest {
    /** The PDF plug-in's library, which the shelf checks before it opens a PDF. */
    private static final File PDF_LIB = new File("/data/data/com.velvinor.reader.book661716/files/libmupdf.so");
    /**
     * The rule's running list of activity controllers is what the shelf helpers and the settle
     * calls work on.
     */
    @Rule
    public final Phone phone = new Phone();

    @Before
    public void pdfPlugin() throws Exception {
        // The parent folders are made first because createNewFile fails when they are missing;
        // only the file's presence is set up, and it stays empty.
        PDF_LIB.getParentFile().mkdirs();
        PDF_LIB.createNewFile();
    }

    @After
    public void stop() {
        // Imported books are removed after each test so the next test starts with an empty shelf.
        OwnBooks.removeImported();
        PDF_LIB.delete();
    }

    @Test
    public void eachBookOpensInItsReader() throws Exception {
        File dir = OwnBooks.folder();
        File txt = OwnBooks.txt(dir, "gbk.txt", "GBK");
        File epub = OwnBooks.epub(dir, "shanju.epub");
        File pdf = OwnBooks.pdf(dir, "road.pdf", 3);
        Activity home = OwnBooks.shelf(phone.running);
        // The three books are imported by file name from the folder just filled, so the names here
        // must match the ones written above.
        OwnBooks.importBooks(home, phone.running, dir, "gbk.txt", "shanju.epub", "road.pdf");
        // "All books", then "Recent": the imported books are listed under the recent tag again.
        Views.view(home, "tab_second").performClick();
        // Going back to the first tab and settling lets the Recent list reload before any row is
        // looked up.
        Views.view(home, "tab_first").performClick();
        StartApp.settle(null, phone.running, 1);
        assertNotNull(OwnBooks.shelfRow(home, "gbk.txt"));

        assertOpens(home, "gbk.txt", "com.velvinor.iyd.ReaderActivity", txt.getPath());
        assertOpens(home, "shanju.epub", "cn.velvinor.webreader.ui.WebReaderActivity", epub.getPath());
        assertOpens(home, "road.pdf", "com.miverel.mupdf.MuPDFActivity", pdf.getPath());
        // No path is passed for the notes book, because only the end of its path is known; the
        // returned intent is checked below instead.
        Intent notes = assertOpens(home, "My notes", "com.velvinor.iyd.ReaderActivity", null);
        assertTrue(notes.getData().getPath(), notes.getData().getPath().endsWith("notecache/iydbiji.iyd"));
        // The notes path is treated as a folder, and it must already hold list.iyd2 when the
        // reader starts.
        assertTrue(new File(notes.getData().getPath(), "list.iyd2").exists());
        assertEquals("interior", notes.getStringExtra("origin"));
    }

    /**
     * Taps the titled shelf row, then takes the oldest started intent and checks its reader class,
     * its VIEW action and, when path is not null, its data path; the title is each assertion's
     * message, so a failure names the book.
     */
    private static Intent assertOpens(Activity home, String title, String reader, String path) {
        OwnBooks.tapShelf(home, title, false);
        // Reading the next started activity removes it from the record, so the following tap's
        // check sees that tap's intent.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(title, reader, started.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        if (path != null) {
            assertEquals(title, path, started.getData().getPath());
        }
        return started;
    }
}
