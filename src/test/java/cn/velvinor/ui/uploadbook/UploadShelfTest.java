/*
 * Robolectric test that imports two text books, opens the upload shelf with the page URLs it
 * expects in its intent, taps the GBK book, confirms the popup and checks that the fake server
 * received that file's bytes. The grid position is searched for by the book's text, not assumed,
 * because the order of the two books in the grid is not fixed by the test.
 */
package cn.velvinor.ui.uploadbook;

import cn.velvinor.R;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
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

/** The upload page's shelf (UploadShelf, as WebFragment.startUploadActivity starts it): a tapped local book uploads. */
@RunWith(RobolectricTestRunner.class)
public class UploadShelfTest {
    @Rule
    public final Phone phone = new Phone();

    @After
    public void stop() {
        // Imported books are removed after each test so the next test starts with an empty shelf.
        OwnBooks.removeImported();
    }

    @Test
    public void tappedLocalBookUploads() throws Exception {
        File dir = OwnBooks.folder();
        File first = OwnBooks.txt(dir, "gbk.txt", "GBK");
        // A second book puts more than one entry in the grid, so the search below has to pick the
        // right one.
        OwnBooks.txt(dir, "utf8.txt", "UTF-8");
        Activity home = OwnBooks.shelf(phone.running);
        OwnBooks.importBooks(home, phone.running, dir, "gbk.txt", "utf8.txt");

        // The three URL extras are given as the upload page supplies them when it starts this
        // screen.
        Intent intent = new Intent(home, UploadShelf.class);
        intent.putExtra("uploadBookcityBookUrl", "http://s.bookapp.example/mobile/reader/bs/uploadBookcityBook");
        intent.putExtra("uploadLocalBookUrl", "http://s.bookapp.example/mobile/reader/bs/uploadLocalBook");
        intent.putExtra("reload_url", "http://s.bookapp.example/mobile/reader/mini/userCenter");
        StartApp.settle(intent, phone.running, 1);
        Activity shelf = StartApp.top(phone.running);
        GridView grid = (GridView) shelf.findViewById(R.id.bookshelf_gridview);
        int position = 0;
        // Each adapter view is built afresh from position 0 until one shows text containing "gbk".
        while (!Views.texts(grid.getAdapter().getView(position, null, grid)).contains("gbk")) {
            position++;
        }
        // The same freshly built view is passed as the clicked item, with the position used both
        // as position and as id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The confirm popup must name the tapped file before its OK button is pressed.
        assertEquals("Are you sure you want to upload gbk.txt?",
                ((TextView) Views.view(confirm.getContentView(), "messageShow")).getText().toString());
        Views.view(confirm.getContentView(), "confirmOk").performClick();
        StartApp.settle(null, phone.running, 3);
        // The bytes the server stored under the current user's key and the file name must equal
        // the source file's bytes.
        assertArrayEquals(Files.readAllBytes(first.toPath()), phone.server.uploadedFile(UserSettings.getUserKeyPrefix(), "gbk.txt"));
    }
}
