package com.velvinor.iyd.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import cn.velvinor.webreader.menu.FontMenu;
import com.miverel.sunshinereader.logo.BookPaths;
import com.velvinor.iyd.Books;
import com.velvinor.iyd.ReaderActivity;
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
import org.robolectric.annotation.GraphicsMode;
import server.BookServer;

/** The reader's font menu downloads a font on the first tap and sets it on the book on the next. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FontDownloadTest {
    private BookServer server;

    @Before
    public void servers() {
        server = BookServer.start();
        StartApp.phone();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void aFontIsDownloadedThenApplied() throws Exception {
        List<ActivityController<Activity>> running = new ArrayList<>();
        ReaderActivity reader = Books.open(Books.txt("fonts.txt", "UTF-8", 50, 0, null), running);
        File font = new File(BookPaths.fontDownloadDir, "fzlth.TTF");
        font.delete();

        reader.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        Books.until(running, 1, () -> false);
        GridView grid = reader.findViewById(R.id.menu_bottom);
        grid.performItemClick(grid.getChildAt(7), 7, 7);
        Books.until(running, 1, () -> false);
        ListView fonts = reader.findViewById(R.id.list_font);
        assertNotNull("the font menu is open", fonts);

        View row = fonts.getChildAt(1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_download).getVisibility());
        fonts.performItemClick(row, 1, 1);
        Books.until(running, 8, () -> font.isFile() && fonts.getChildAt(1).findViewById(R.id.btn_download).getVisibility() == View.GONE);
        assertTrue("the font is unpacked", font.isFile());
        assertFalse("a tap on a font to download does not set it", FontMenu.getSavedFontUrl().startsWith("http"));

        fonts.performItemClick(fonts.getChildAt(1), 1, 1);
        Books.until(running, 1, () -> false);
        assertEquals(font.getPath(), FontMenu.getSavedFontUrl());
        assertNotEquals(Typeface.DEFAULT, ReaderActivity.bookView.typeface);
    }
}
