package cn.velvinor.ui.uploadbook;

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

/** The upload page's shelf (UploadShelf, as WebFragment.startUploadActivity starts it): a tapped local book uploads. */
@RunWith(RobolectricTestRunner.class)
public class UploadShelfTest {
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
    public void tappedLocalBookUploads() throws Exception {
        File dir = OwnBooks.folder();
        File first = OwnBooks.txt(dir, "gbk.txt", "GBK");
        OwnBooks.txt(dir, "utf8.txt", "UTF-8");
        List<ActivityController<Activity>> running = new ArrayList<>();
        Activity home = OwnBooks.shelf(running);
        OwnBooks.importBooks(home, running, dir, "gbk.txt", "utf8.txt");

        Intent intent = new Intent(home, UploadShelf.class);
        intent.putExtra("uploadBookcityBookUrl", "http://s.bookapp.example/mobile/reader/bs/uploadBookcityBook");
        intent.putExtra("uploadLocalBookUrl", "http://s.bookapp.example/mobile/reader/bs/uploadLocalBook");
        intent.putExtra("reload_url", "http://s.bookapp.example/mobile/reader/mini/userCenter");
        StartApp.settle(intent, running, 1);
        Activity shelf = StartApp.top(running);
        GridView grid = (GridView) shelf.findViewById(2131297664);
        int position = 0;
        while (!OwnBooks.texts(grid.getAdapter().getView(position, null, grid)).contains("gbk")) {
            position++;
        }
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("Are you sure you want to upload gbk.txt?",
                ((TextView) OwnBooks.view2(confirm.getContentView(), "messageShow")).getText().toString());
        OwnBooks.view2(confirm.getContentView(), "confirmOk").performClick();
        StartApp.settle(null, running, 3);
        assertArrayEquals(Files.readAllBytes(first.toPath()), server.uploadedFile(UserSettings.getUserKeyPrefix(), "gbk.txt"));
    }
}
