/*
 * Drives the shelf's long-press book menu on a freshly imported UTF-8 text book. Setup imports the
 * book and opens the shelf, and teardown removes imported books and the tag the test created.
 * menu() opens a book's menu and returns the newest popup, and tap() clicks an item of its edit
 * grid by position. column() reads one mybooks column for a book name. One test renames the book,
 * files it under a new tag and opens batch edit; the other picks a saved picture as the new cover
 * and checks the stored cover's colour.
 */
package cn.velvinor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import com.velvinor.bookcity.BookDao;
import host.OwnBooks;
import host.Phone;
import host.StartApp;
import host.Views;
import java.io.File;
import java.io.OutputStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The shelf's book menu (long press on a book): its labels, rename, a tag, batch edit, a new cover. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookMenuTest {
    @Rule
    public final Phone phone = new Phone();
    /**
     * Shelf activity from setup; it serves as the context for menus, the content resolver and the
     * DAO.
     */
    private Activity home;
    /** The category the test adds. */
    private String tag;

    @Before
    public void importBook() throws Exception {
        File dir = OwnBooks.folder();
        OwnBooks.txt(dir, "utf8.txt", "UTF-8");
        home = OwnBooks.shelf(phone.running);
        OwnBooks.importBooks(home, phone.running, dir, "utf8.txt");
    }

    @After
    public void stop() {
        OwnBooks.removeImported();
        // tag is set only once the tag step has run, so the tag is not deleted when that step
        // never ran.
        if (tag != null) {
            BookDao.getInstance(RuntimeEnvironment.getApplication()).deleteTagByName(tag);
        }
    }

    @Test
    public void renameTagAndBatchEdit() throws Exception {
        PopupWindow menu = menu("utf8.txt");
        GridView grid = (GridView) Views.view(menu.getContentView(), "grid_edit_part");
        // Position 4 of the edit grid is the change-cover item; pickedPictureBecomesTheCover taps
        // that same index.
        assertEquals("Change cover", Views.texts(grid.getAdapter().getView(4, null, grid)).get(0));

        Views.view(menu.getContentView(), "set_book_name").performClick();
        ((EditText) Views.view(menu.getContentView(), "txt_book_name")).setText("山路.txt");
        Views.view(menu.getContentView(), "btn_confirm").performClick();
        StartApp.settle(null, phone.running, 1);
        // After the rename, later menus are opened under the new title.
        assertNotNull(OwnBooks.shelfRow(home, "山路.txt"));

        // Item 6 opens the tag popup. The name in checkText after addCategoryButton is saved in
        // tag before clearButtonContainer is clicked, so that teardown can delete it.
        tap(menu("山路.txt"), 6);
        View tags = popup().getContentView();
        Views.view(tags, "addCategoryButton").performClick();
        tag = ((EditText) Views.view(tags, "checkText")).getText().toString();
        Views.view(tags, "clearButtonContainer").performClick();
        ListView list = (ListView) Views.view(tags, "listView1");
        // Clicks each row whose texts include the new tag, which assigns that tag to the book.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (Views.texts(list.getAdapter().getView(i, null, list)).contains(tag)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        StartApp.settle(null, phone.running, 1);
        assertEquals(tag, column("tag", "山路.txt"));

        // Item 7 opens the batch-edit popup, which is recognised by its label text.
        tap(menu("山路.txt"), 7);
        assertTrue(Views.texts(popup().getContentView()).contains("全选"));
    }

    @Test
    public void pickedPictureBecomesTheCover() throws Exception {
        // A 300×400 bitmap filled with 0xff336699 is saved through MediaStore, so the album grid
        // has a picture of known colour.
        Bitmap picture = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        new Canvas(picture).drawColor(0xff336699);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, "cover.png");
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.ImageColumns.SIZE, 40000);
        Uri uri = home.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = home.getContentResolver().openOutputStream(uri)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // Item 4 opens the crop screen, whose album grid lists the inserted picture at position 0.
        tap(menu("utf8.txt"), 4);
        StartApp.settle(null, phone.running, 1);
        Activity crop = StartApp.top(phone.running);
        GridView album = Views.first(crop.getWindow().getDecorView(), GridView.class);
        album.performItemClick(album.getAdapter().getView(0, null, album), 0, 0);
        StartApp.settle(null, phone.running, 1);
        // Clicks every button labelled OK on the crop screen.
        for (View button : Views.all(crop.getWindow().getDecorView(), Button.class)) {
            if ("OK".equals(((Button) button).getText().toString())) {
                button.performClick();
            }
        }
        // The platform hands each finished screen's result to the one that started it.
        Activity mgrCrop = phone.running.get(phone.running.size() - 2).get();
        shadowOf(mgrCrop).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        shadowOf(home).receiveResult(mgrCrop.getIntent(), shadowOf(mgrCrop).getResultCode(), shadowOf(mgrCrop).getResultIntent());
        StartApp.settle(null, phone.running, 1);

        // The icon column holds the path of the stored cover file.
        File cover = new File(column("icon", "utf8.txt"));
        assertTrue(cover.getPath(), cover.exists());
        // The masks pull out the pixel's channels. For example, 0xff346598 gives red 0x34, green
        // 0x65 and blue 0x98, each within 5 of 0x33, 0x66 and 0x99, so it passes.
        int pixel = android.graphics.BitmapFactory.decodeFile(cover.getPath()).getPixel(10, 10);
        // The crop is stored as a JPEG: the picture's colour, give or take its rounding.
        assertTrue(Integer.toHexString(pixel), Math.abs((pixel >> 16 & 0xff) - 0x33) < 6
                && Math.abs((pixel >> 8 & 0xff) - 0x66) < 6 && Math.abs((pixel & 0xff) - 0x99) < 6);
    }

    private PopupWindow menu(String title) throws Exception {
        // Opens the book menu on the named shelf row; the newest popup is then that menu.
        OwnBooks.tapShelf(home, title, true);
        StartApp.settle(null, phone.running, 1);
        return popup();
    }

    private void tap(PopupWindow menu, int item) {
        GridView grid = (GridView) Views.view(menu.getContentView(), "grid_edit_part");
        // Passes the view the adapter builds at that position, so the grid's listener receives the
        // same position and id.
        grid.performItemClick(grid.getAdapter().getView(item, null, grid), item, item);
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * The column name is placed into the SQL text, while the book name is a bound argument. The
     * method returns null when no row matches, and the DAO is closed even if the query throws.
     */
    private String column(String column, String bookName) {
        BookDao dao = BookDao.getInstance(home);
        dao.open();
        try (Cursor c = dao.query("SELECT " + column + " FROM mybooks WHERE bookname=?", new String[] {bookName})) {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            dao.close();
        }
    }
}
