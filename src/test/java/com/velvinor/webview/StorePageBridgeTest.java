/*
 * Each test opens a fresh ClientToWeb store page and sends bridge calls as the page's script
 * would, through Views.callBridge. After each call, the test idles the main looper or polls until
 * the posted work has run. It then reads the WebView's last loaded URL, the next started activity,
 * or the toast. Checks cover link_to, go_bookorder, send_share, load_theme_css, get_net_data,
 * open_group_book and view_to.
 */
package com.velvinor.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import cn.velvinor.service.sharemgr.ShareTexts;
import cn.velvinor.webreader.ui.WebReaderActivity;
import com.miverel.sunshinereader.logo.BookPaths;
import com.velvinor.bookcity.BookDao;
import com.velvinor.bookcity.BookDownLoad;
import com.velvinor.bookcity.BookInfo2;
import host.Phone;
import host.StartApp;
import host.Views;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A store page (ClientToWeb) calls the bridge as its script does: links, orders and shares. */
@RunWith(RobolectricTestRunner.class)
public class StorePageBridgeTest {
    @Rule
    public final Phone phone = new Phone();

    /**
     * The page is opened with type "other"; the extras check in WebScreenWithoutExtrasTest shows
     * ClientToWeb finishes when type is missing.
     */
    private ClientToWeb storePage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClientToWeb.class)
                .putExtra("type", "other").putExtra("url", "http://s.bookapp.example/mobile/webview/store");
        StartApp.settle(intent, phone.running, 1);
        return (ClientToWeb) StartApp.top(phone.running);
    }

    @Test
    public void linkToBookInfoLoadsItForTheUserAndGoBookorderStartsTheOrder() throws Exception {
        ClientToWeb page = storePage();
        String href = "http://s.reader.example/mobile/reader/mini/bookInfo?bookid=1001";
        Views.callBridge(page.webView, "{\"apiName\":\"link_to\",\"handlerId\":\"1\",\"params\":{\"href\":\"" + href + "\"}}");
        // The page's user is registered first (the first request of a run can take seconds).
        phone.until(15, () -> shadowOf(page.webView).getLastLoadedUrl().startsWith(href));
        String loaded = shadowOf(page.webView).getLastLoadedUrl();
        // The loaded URL is href followed by more query after "&", including user=2000.
        assertTrue(loaded, loaded.startsWith(href + "&") && loaded.contains("user=2000"));

        Views.callBridge(page.webView, "{\"apiName\":\"native_call\",\"handlerId\":\"2\",\"params\":{\"appFunc\":\"go_bookorder\","
                + "\"data\":{\"bookId\":\"1001\",\"packOrder\":\"0\"}}}");
        // Idling the main looper runs the work the bridge posted, so the started activity can be
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent order = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(order);
        assertEquals(BookDownLoad.class.getName(), order.getComponent().getClassName());
        assertEquals("1001", order.getStringExtra("bookid"));
        // Both bookId and packOrder are passed through unchanged, as the extras bookid and
        // packorder.
        assertEquals("0", order.getStringExtra("packorder"));
    }

    @Test
    public void sendShareGoesToThePlatformItNames() throws Exception {
        ClientToWeb page = storePage();
        // The platform is named as TYPE_SINA, and the content is a short text.
        Views.callBridge(page.webView, "{\"apiName\":\"native_call\",\"handlerId\":\"3\",\"params\":{\"appFunc\":\"send_share\","
                + "\"data\":{\"platform\":\"TYPE_SINA\",\"content\":\"好书\"}}}");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Sina (platform 1) is not signed in: the share signs it out, says so, and asks to sign in.
        assertNotNull(Views.toast());
        // The toast must be exactly ShareTexts message 12.
        assertEquals(ShareTexts.getMessage(12), Views.toast());
    }

    @Test
    public void theBridgeAnswersEachCallOnceAndAFailedRequestToo() throws Exception {
        ClientToWeb page = storePage();
        Views.callBridge(page.webView, "{\"apiName\":\"native_call\",\"handlerId\":\"5\",\"params\":{\"appFunc\":\"load_theme_css\"}}");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The answer to call 5 comes back as a javascript: URL that calls ifs.bridge.callreturn
        // with the id '5'.
        assertTrue(shadowOf(page.webView).getLastLoadedUrl().startsWith("javascript:ifs.bridge.callreturn('5',"));

        Views.callBridge(page.webView, "{\"apiName\":\"native_call\",\"handlerId\":\"6\",\"params\":{\"appFunc\":\"get_net_data\","
                + "\"data\":{\"url\":\"http://s.bookstore.example/mobile/book/missing\"}}}");
        phone.until(15, () -> shadowOf(page.webView).getLastLoadedUrl().startsWith("javascript:ifs.bridge.callreturn('6'"));
        // A request that fails is still answered once, for id '6', with an empty result.
        assertEquals("javascript:ifs.bridge.callreturn('6','')", shadowOf(page.webView).getLastLoadedUrl());
    }

    /** A group book on the shelf opens in the reader; one the shelf lacks, or the login screen, opens nothing. */
    @Test
    public void aPageOpensOnlyAGroupBookTheShelfHolds() throws Exception {
        ClientToWeb page = storePage();
        // The book's coverUrl holds its path under the group folder, and the reader must receive
        // that same path as the intent's data.
        BookInfo2 book = new BookInfo2();
        book.bookId = "g1";
        book.name = "a.epub";
        book.coverUrl = BookPaths.groupDir + "79/a.epub";
        book.chapterCount = 1;
        BookDao.getInstance(page).insertBook(book);
        openGroupBook(page, "a.epub");
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebReaderActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(book.coverUrl, opened.getDataString());

        // getNextStartedActivity has already taken the reader intent, so the null check below
        // covers both b.epub, which is not on the shelf, and the view_to call for user_login.
        openGroupBook(page, "b.epub");
        Views.callBridge(page.webView, "{\"apiName\":\"view_to\",\"handlerId\":\"8\",\"params\":{\"screen\":\"user_login\"}}");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Every call uses handler id 7 with is_bookcity false, groud_id 7 and topic_id 9; only
     * bookname changes.
     */
    private static void openGroupBook(ClientToWeb page, String name) throws Exception {
        Views.callBridge(page.webView, "{\"apiName\":\"native_call\",\"handlerId\":\"7\",\"params\":{\"appFunc\":\"open_group_book\","
                + "\"data\":{\"is_bookcity\":false,\"bookname\":\"" + name + "\",\"groud_id\":\"7\",\"topic_id\":\"9\"}}}");
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
