/*
 * Checks the importBook bridge call. A store page, opened in the web activity, asks the app to
 * import a linked text file. The app downloads it into the books directory under the given name,
 * and the shelf ends up with exactly one entry for it. Shelf membership is checked through the
 * bookshelf lookup by path and by counting shelf entries whose coverUrl equals that path.
 */
package cn.velvinor.service.webapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;
import cn.velvinor.service.shelf.BookshelfManager;
import com.miverel.sunshinereader.logo.BookPaths;
import com.velvinor.bookcity.BookInfo2;
import com.velvinor.bookcity.ShelfManager;
import com.velvinor.webview.ClientToWeb;
import host.Phone;
import host.StartApp;
import host.Views;
import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A store page's importBook: the book it links is downloaded onto the shelf. */
@RunWith(RobolectricTestRunner.class)
public class WebImportBookTest {
    @Rule
    public final Phone phone = new Phone();

    @Test
    public void importBookPutsTheLinkedBookOnTheShelf() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClientToWeb.class)
                .putExtra("type", "other").putExtra("url", "http://s.bookapp.example/mobile/webview/store");
        StartApp.settle(intent, phone.running, 1);
        WebView page = (WebView) Views.view(StartApp.top(phone.running), "web_webview");

        Views.callBridge(page, "{\"apiName\":\"native_call\",\"handlerId\":\"1\",\"params\":{\"appFunc\":\"importBook\","
                + "\"data\":{\"url\":\"http://s.bookstore.example/mobile/book/txt/1003.txt\",\"name\":\"xiaocheng.txt\"}}}");

        String path = BookPaths.booksDir + "xiaocheng.txt";
        // The download is asynchronous, so the test polls the shelf lookup with a limit of 15
        // before asserting.
        phone.until(15, () -> BookshelfManager.existsByUrl(path, false));
        assertTrue(BookshelfManager.existsByUrl(path, false));
        // The content check shows that the downloaded text itself was stored, not an empty file.
        assertTrue(new String(java.nio.file.Files.readAllBytes(new File(path).toPath()), "UTF-8").contains("早点铺"));
        assertEquals(1, countOnShelf(path));
    }

    private static int countOnShelf(String path) {
        int n = 0;
        // A shelf entry holds the local file path in coverUrl, so path equality counts this book.
        // A count of 1 rules out a duplicate entry.
        for (Object o : ShelfManager.getInstance(RuntimeEnvironment.getApplication()).getBooks()) {
            n += path.equals(((BookInfo2) o).coverUrl) ? 1 : 0;
        }
        return n;
    }
}
