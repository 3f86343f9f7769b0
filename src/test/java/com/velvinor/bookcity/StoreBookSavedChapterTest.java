package com.velvinor.bookcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.miverel.sunshinereader.logo.BookPaths;
import com.velvinor.cloud.Bookmark;
import com.velvinor.cloud.CloudSyncManager;
import com.velvinor.cloud.ShelfSync;
import com.velvinor.cloud.SyncBookItem;
import com.velvinor.iyd.Books;
import com.velvinor.iyd.ReaderActivity;
import com.velvinor.iyd.bookdb.BookmarkDatabase;
import com.velvinor.user.UserSettings;
import cn.velvinor.slideview.activity.HomeActivity;
import host.Phone;
import host.StartApp;
import host.Views;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * A store book on the shelf whose saved chapter is not on the phone, opened from the home screen
 * (HomeActivity.openBook): the download screen asks the cloud for the position (tag 153) when the
 * phone has none, fetches that one chapter (tag 151), and the book then opens on it; a priced
 * chapter is not delivered unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoreBookSavedChapterTest {
    @Rule
    public final Phone phone = new Phone();

    /** logo's intent for the home screen with a book to open (a widget's book). */
    private static Intent home(String bookId) {
        return new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("bookid", bookId)
                .putExtra("first_start", true);
    }

    /** The user closes the app's screens; logo's intent with the book then creates the home screen anew. */
    private void openFromOutside(String bookId) throws Exception {
        phone.running.forEach(c -> c.get().finish());
        StartApp.settle(home(bookId), phone.running, 1);
    }

    /** A reading position in a book, as a phone's tag 153 sends it. */
    private static String label(String bookId, String chapterId) {
        return "{\"resourceId\":\"" + bookId + "\",\"keyword\":\"\",\"chapterId\":\"" + chapterId
                + "\",\"chaptOffset\":0,\"localCDate\":" + System.currentTimeMillis() + ",\"action\":\"added\",\"position\":\"\"}";
    }

    /** Another phone of the user stores its reading positions (its own tag 153). */
    private static void otherPhoneReads(String user, String... labels) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://z.velvinor.cn/mobile/serverx/android/5.8").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("tag=153&user=" + user + "&imei=866000000000002&option=toClient&cliSynVersion=-1&labels="
                    + URLEncoder.encode("[" + String.join(",", labels) + "]", "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    private boolean zipFetched(String status) {
        return phone.server.requestLog().stream().anyMatch(l -> l.contains("/mobile/book/zip/") && l.contains("-> " + status));
    }

    private boolean downloading() {
        return StartApp.top(phone.running) instanceof BookDownLoad;
    }

    @Test
    public void savedChapterMissingOnThePhoneIsDownloadedAndOpensThere() throws Exception {
        // From the launcher into the home screen: the phone's user is registered.
        phone.launch();
        String user = UserSettings.getUserKeyPrefix();
        // The user's other phone read two store books; the cloud shelf put 1002 on this shelf, without its files.
        otherPhoneReads(user, label("1001", "100102"), label("1002", "100201"));
        SyncBookItem item = new SyncBookItem();
        item.uuid = "";
        item.resourceId = "1002";
        item.title = "江城旧事";
        item.origin = "buy";
        item.url = BookPaths.booksDir + "1002.iyd/";
        item.pic = "";
        item.sortId = 1;
        item.cDate = System.currentTimeMillis();
        new ShelfSync(RuntimeEnvironment.getApplication()).addBookToShelf(item);
        File first = new File(BookPaths.booksDir + "1002.iyd/100201.iyd2");

        // No position on this phone: the cloud's (153), then that chapter (151).
        openFromOutside("1002");
        phone.until(20, () -> first.isFile() && !downloading());
        assertTrue(first.isFile());
        assertFalse(downloading());
        // Opened again, the book opens in the reader on that chapter.
        openFromOutside("1002");
        phone.until(10, () -> Books.page() != null && Books.page().length() > 0);
        assertTrue(StartApp.top(phone.running) instanceof ReaderActivity);
        assertTrue(Books.page(), Books.page().startsWith("茶馆开张"));

        // A saved position at the priced chapter 2, which the user has not bought: not delivered.
        Bookmark at = new Bookmark();
        at.bookId = "1002";
        at.keyword = "";
        at.type = 102;
        at.chapterId = "100202";
        at.date = System.currentTimeMillis();
        BookmarkDatabase.getInstance().insertBookmark(CloudSyncManager.convertToBookmark(at), false, false);
        openFromOutside("1002");
        phone.until(20, () -> zipFetched("402") && !downloading() && "下载失败".equals(Views.toast()));
        assertTrue(zipFetched("402"));
        assertFalse(downloading());
        assertEquals("下载失败", Views.toast());
        assertFalse(new File(BookPaths.booksDir + "1002.iyd/100202.iyd2").exists());
    }
}
