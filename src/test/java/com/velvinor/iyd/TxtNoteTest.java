/*
 * Opens a 50-paragraph TXT book, reads the laid-out glyph elements of the page on screen, and
 * drags a finger along the first line. It then queries the bookmark database over the whole file
 * and expects a single note holding the selected text.
 */
package com.velvinor.iyd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import com.velvinor.iyd.bookdb.BookmarkDatabase;
import com.velvinor.readeriyd.BookView;
import com.velvinor.readeriyd.content.TextElement;
import host.Phone;
import java.io.File;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** With the line tool on, a finger drawn along a TXT book's first line stores that text as a note. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TxtNoteTest {
    @Rule
    public final Phone phone = new Phone();

    @Test
    public void aSelectionOnATxtIsStoredAsANote() throws Exception {
        File book = Books.txt("notes.txt", "GBK", 50, 0, null);
        ReaderActivity reader = Books.open(book, phone.running);

        reader.findViewById(R.id.btn_prev_chapter).performClick();
        phone.until(1, () -> Books.page() != null);
        BookView view = ReaderActivity.bookView;
        // Elements are in reading order, so index 0 and index 5 are the line's first and sixth
        // characters.
        List<?> glyphs = view.pageViews[1].getElements();
        TextElement first = (TextElement) glyphs.get(0);
        TextElement sixth = (TextElement) glyphs.get(5);
        float y = first.top + first.height / 2;
        // Down inside the first glyph, a move 40 px right, then up one pixel inside the sixth
        // glyph's right edge, all at mid-height of the line. That covers 第, 1, 段, the space, 春 and
        // 天, which gives "第1段 春天".
        Books.touch(view, first.left + 1, y, first.left + 40, y, sixth.left + sixth.width - 1, y);
        phone.until(1, () -> false);

        // The range from 0 to the file length covers every note in the book.
        Cursor notes = BookmarkDatabase.getInstance().queryOverlapping(book.getPath(), 0, book.length());
        try {
            assertEquals(1, notes.getCount());
            notes.moveToFirst();
            assertEquals("第1段 春天", notes.getString(notes.getColumnIndex("desc")));
            // A stored note must have a positive type.
            assertTrue(notes.getInt(notes.getColumnIndex("type")) > 0);
        } finally {
            // The cursor is closed even when an assert fails.
            notes.close();
        }
    }
}
