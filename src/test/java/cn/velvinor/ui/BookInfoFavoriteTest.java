/*
 * Tests the book info page's favourite flow. favorite() opens the page for a book id, has its web
 * view send set_bookinfo with the book's details, then clicks the favourite button. The tests
 * check three things. The book is stored with status favor. A book already stored as a
 * recommendation switches to favor. A favourite deleted from the shelf before syncing leaves no
 * pending sync item.
 */
package cn.velvinor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.PopupWindow;
import com.miverel.sunshinereader.logo.BookPaths;
import com.velvinor.bookcity.BookDao;
import com.velvinor.bookcity.BookInfo2;
import com.velvinor.bookcity.bookinfo;
import com.velvinor.cloud.ShelfSync;
import host.OwnBooks;
import host.Phone;
import host.StartApp;
import host.Views;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The book info page tells the app its book (set_bookinfo); the menu's "Add to favorites" saves it. */
@RunWith(RobolectricTestRunner.class)
public class BookInfoFavoriteTest {
    @Rule
    public final Phone phone = new Phone();

    @Test
    public void addToFavoritesSavesTheBookThePageSet() throws Exception {
        // Book 1003 is not stored beforehand, so its name and status come from the set_bookinfo
        // data and the click.
        Activity page = favorite("1003");
        assertEquals("已收藏到书架", Views.toast());
        BookInfo2 saved = BookDao.getInstance(page).getBookById("1003");
        assertNotNull(saved);
        assertEquals("小城日常", saved.name);
        assertEquals("favor", saved.bookStatus);
    }

    /** A book that the shelf holds as a recommendation becomes a favourite. */
    @Test
    public void aRecommendedBookBecomesAFavorite() throws Exception {
        // Stores 1002 first as a recommendation, so the favourite click meets a row that already
        // exists.
        BookDao.getInstance(RuntimeEnvironment.getApplication()).addRecommendBook("1002", "小城日常", "", "");
        // The stored row holds the path that the shelf entry got.
        assertEquals(BookPaths.getEpubPath("1002"), BookDao.getInstance(RuntimeEnvironment.getApplication()).getBookById("1002").coverUrl);
        Activity page = favorite("1002");
        assertEquals("已收藏到书架", Views.toast());
        assertEquals("favor", BookDao.getInstance(page).getBookById("1002").bookStatus);
    }

    /** A favourite deleted from the shelf before it syncs cancels out: nothing is left to send. */
    @Test
    public void aFavoriteDeletedBeforeItSyncsLeavesNothingToSend() throws Exception {
        // Opens the shelf first so that it sits under the book page; finishing the page returns to
        // it.
        Activity home = OwnBooks.shelf(phone.running);
        favorite("1003").finish();
        StartApp.settle(null, phone.running, 1);
        // Before the deletion, the sync queue holds a fav action for the book.
        assertEquals("fav", new ShelfSync(home).findShelfItem("1003").action);

        OwnBooks.tapShelf(home, "小城日常", true);
        StartApp.settle(null, phone.running, 1);
        GridView grid = (GridView) Views.view(popup().getContentView(), "grid_edit_part");
        // Item 5 of the book menu's edit grid leads to the popup with the bt_delete button.
        grid.performItemClick(grid.getAdapter().getView(5, null, grid), 5, 5);
        Views.view(popup().getContentView(), "bt_delete").performClick();
        StartApp.settle(null, phone.running, 1);
        // After the delete there is no sync item for the book at all, so nothing is left to send.
        assertNull(new ShelfSync(home).findShelfItem("1003"));
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private Activity favorite(String id) throws Exception {
        // JsBridge's view_to web_bookbrief intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), bookinfo.class)
                .putExtra("url", "http://s.reader.example/mobile/reader/mini/bookInfo?bookid=" + id)
                .putExtra("bookid", id)
                .putExtra("catalogueUrl", "http://s.reader.example/mobile/reader/mini/chapterList?bookid=" + id)
                .putExtra("bookname", "小城日常");
        StartApp.settle(intent, phone.running, 1);
        Activity page = StartApp.top(phone.running);
        WebView view = Views.first(page.getWindow().getDecorView(), WebView.class);
        Views.callBridge(view, "{\"apiName\":\"native_call\",\"handlerId\":\"1\",\"params\":{\"appFunc\":\"set_bookinfo\","
                + "\"data\":{\"bookid\":\"" + id + "\",\"name\":\"小城日常\",\"author\":\"许安\",\"category\":\"散文\","
                + "\"starlevel\":3,\"previewurl\":\"http://s.bookstore.example/mobile/book/cover/" + id + ".png\"}}}");
        // Idling the main looper lets the bridge's set_bookinfo handling run before the favourite
        // button is clicked.
        shadowOf(Looper.getMainLooper()).idle();

        Views.view(page, "layout_book_favor").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }
}
