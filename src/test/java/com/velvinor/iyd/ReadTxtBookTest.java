/*
 * Writes books with `Books` and `OwnBooks`, opens them in `ReaderActivity` with the shelf's
 * intent, and reads the screen's text through `Books.page`. The first test turns a page of a GBK
 * TXT book and expects the book to reopen on that page. The second expects a missing file, a
 * two-byte file and broken EPUB copies made by `copy` to each close the reader with a toast. The
 * third deletes two cache files after a first open and checks, after reopening, that the picture
 * path is rebuilt in `ChapterFileBook.charTable`.
 */
package com.velvinor.iyd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.KeyEvent;
import cn.velvinor.webreader.ui.EpubReading;
import com.velvinor.readeriyd.AppSettings;
import com.velvinor.readeriyd.BookView;
import com.velvinor.readeriyd.epub.cache.ChapterFileBook;
import host.OwnBooks;
import host.Phone;
import host.StartApp;
import host.Views;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.UnaryOperator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * A TXT book opened from the shelf: its text shows, a tap turns the page, and it reopens there. An EPUB
 * whose load was cut short keeps its picture when it loads again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadTxtBookTest {
    @Rule
    public final Phone phone = new Phone();

    @Test
    public void gbkTxtShowsItsTextTurnsThePageAndReopensThere() throws Exception {
        // Hit 0 matches no paragraph, since numbering starts at 1, so every line reads "鸟儿" and
        // the null word is never appended.
        File book = Books.txt("spring.txt", "GBK", 300, 0, null);
        Books.open(book, phone.running);
        String first = Books.page();
        // The file ends each paragraph with \r\n, yet the page text runs paragraph 1 straight into
        // "第2段".
        assertTrue(first, first.startsWith("第1段 春天来了，花开了，鸟儿在树上唱歌。第2段"));

        BookView view = ReaderActivity.bookView;
        // A single point gives a down and an up at 90% of the width and half the height: a tap on
        // the right side.
        Books.touch(view, view.viewWidth * 0.9f, view.viewHeight * 0.5f);
        // `state` 0 together with changed text means the turn has finished.
        phone.until(5, () -> view.state == 0 && !first.equals(Books.page()));
        String second = Books.page();
        assertNotEquals(first, second);
        // The second page is still book text but no longer holds paragraph 1.
        assertTrue(second, second.contains("春天来了") && !second.contains("第1段"));

        StartApp.top(phone.running).onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The reader is the first controller; destroying it makes the next open a fresh start.
        phone.running.get(0).pause().stop().destroy();
        Books.open(book, phone.running);
        // Reopening must land on the page that was left.
        assertEquals(second, Books.page());
    }

    @Test
    public void missingOrTooShortBookToastsAndCloses() throws Exception {
        // A phone destroys an activity that finishes in onCreate without resuming it.
        assertTrue(Robolectric.buildActivity(ReaderActivity.class, Books.intent("/nowhere/gone.txt")).create().get().isFinishing());
        // A missing file finishes in `onCreate` with the "not exist" toast.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.is_not_exist), Views.toast());

        // Two bytes count as too short and give the "empty file" toast instead.
        File tiny = new File(Environment.getExternalStorageDirectory(), "tiny.txt");
        try (FileOutputStream out = new FileOutputStream(tiny)) {
            out.write(new byte[] {'a', 'b'});
        }
        assertTrue(Robolectric.buildActivity(ReaderActivity.class, Books.intent(tiny.getPath())).create().get().isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.empty_file), Views.toast());

        // An EPUB that lacks the contents file its package names cannot be laid out, nor can one
        // whose cover has no title, also when it is opened again.
        File epub = OwnBooks.epub(Environment.getExternalStorageDirectory(), "whole.epub");
        // Drops the entry ending in toc.ncx and leaves the package text unchanged.
        closesWithError(copy(epub, "notoc.epub", "toc.ncx", opf -> opf));
        // Keeps every entry but adds a guide whose cover reference points at c1.xhtml.
        File untitledCover = copy(epub, "cover.epub", null,
                opf -> opf.replace("</spine>", "</spine><guide><reference type=\"cover\" href=\"c1.xhtml\"/></guide>"));
        closesWithError(untitledCover);
        closesWithError(untitledCover);
    }

    @Test
    public void anEpubLoadedAgainAfterAnAbortedLoadKeepsItsPicture() throws Exception {
        // This book carries a picture that the cache must map.
        File book = EpubReading.writeBook(new File(Environment.getExternalStorageDirectory(), "pictured.epub"));
        Books.open(book, phone.running);
        StartApp.top(phone.running).onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        phone.running.get(0).pause().stop().destroy();

        // A load cut short leaves the chapters' text behind, but not the contents or the pictures' table.
        File cache = new File(AppSettings.appCacheDir + "/epub/cache/" + book.getName() + "_" + book.length() + ".iydepub");
        // `delete` returns false for a missing file, so this also proves both files existed after
        // the first load.
        assertTrue(new File(cache, "list.iyd2").delete() && new File(cache, "epub.cache").delete());
        Books.open(book, phone.running);
        // The table entry for this char must point at the picture extracted under the cache's temp
        // folder.
        assertEquals(new File(cache, "temp/OEBPS/river.png").getPath(), ChapterFileBook.charTable.get((char) 1920));
    }

    /**
     * Waits up to 8 seconds for no activity to remain on top, then expects the reader-error toast.
     */
    private void closesWithError(File book) throws Exception {
        StartApp.settle(Books.intent(book.getPath()), phone.running, 1);
        phone.until(8, () -> StartApp.top(phone.running) == null);
        assertNull(StartApp.top(phone.running));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.str_reader_opererror), Views.toast());
    }

    /** The EPUB copied under name, without the entry ending in drop (if any), its package text edited. */
    private static File copy(File epub, String name, String drop, UnaryOperator<String> edit) throws Exception {
        // The copy is written next to the original EPUB.
        File copy = new File(epub.getParentFile(), name);
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(epub));
                ZipOutputStream out = new ZipOutputStream(new FileOutputStream(copy))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                // Reads only the current entry's bytes.
                byte[] data = in.readAllBytes();
                // Only entries ending in .opf are edited, decoded and re-encoded as UTF-8.
                if (entry.getName().endsWith(".opf")) {
                    data = edit.apply(new String(data, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                }
                // With `drop` "toc.ncx", an entry such as OEBPS/toc.ncx is skipped; entries are
                // rewritten by name only, in their original order.
                if (drop == null || !entry.getName().endsWith(drop)) {
                    out.putNextEntry(new ZipEntry(entry.getName()));
                    out.write(data);
                }
            }
        }
        return copy;
    }
}
