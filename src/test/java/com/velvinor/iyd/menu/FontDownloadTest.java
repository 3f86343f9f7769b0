/*
 * Opens a TXT book, removes the font file, and opens the reader menu and then its font list. A
 * first tap on a row with a download button must unpack the file and hide the button without
 * choosing the font. A second tap must save the file's path and change the book view's typeface.
 */
package com.velvinor.iyd.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import cn.velvinor.webreader.menu.FontMenu;
import com.miverel.sunshinereader.logo.BookPaths;
import com.velvinor.iyd.Books;
import com.velvinor.iyd.ReaderActivity;
import host.Phone;
import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The reader's font menu downloads a font on the first tap and sets it on the book on the next. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FontDownloadTest {
    @Rule
    public final Phone phone = new Phone();

    @Test
    public void aFontIsDownloadedThenApplied() throws Exception {
        ReaderActivity reader = Books.open(Books.txt("fonts.txt", "UTF-8", 50, 0, null), phone.running);
        // Deleted so the row has to download again; a file that is already absent is fine.
        File font = new File(BookPaths.fontDownloadDir, "fzlth.TTF");
        font.delete();

        reader.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        phone.until(1, () -> false);
        GridView grid = reader.findViewById(R.id.menu_bottom);
        // The item at position 7 is expected to open the font menu, which the `list_font` check
        // then proves.
        grid.performItemClick(grid.getChildAt(7), 7, 7);
        phone.until(1, () -> false);
        ListView fonts = reader.findViewById(R.id.list_font);
        assertNotNull("the font menu is open", fonts);

        View row = fonts.getChildAt(1);
        // The download button shows because the file is absent.
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_download).getVisibility());
        fonts.performItemClick(row, 1, 1);
        // Up to 8 seconds for the file to exist and the row's button to be gone.
        phone.until(8, () -> font.isFile() && fonts.getChildAt(1).findViewById(R.id.btn_download).getVisibility() == View.GONE);
        assertTrue("the font is unpacked", font.isFile());
        // The saved font must not be a download URL, so the downloading tap did not choose it.
        assertFalse("a tap on a font to download does not set it", FontMenu.getSavedFontUrl().startsWith("http"));

        // The row is fetched again because the list may have rebuilt its views.
        fonts.performItemClick(fonts.getChildAt(1), 1, 1);
        phone.until(1, () -> false);
        assertEquals(font.getPath(), FontMenu.getSavedFontUrl());
        // A font other than the default must now be drawn.
        assertNotEquals(Typeface.DEFAULT, ReaderActivity.bookView.typeface);
    }
}
