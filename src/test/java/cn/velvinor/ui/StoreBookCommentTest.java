/*
 * Robolectric test that stores a book for a set user, opens the store's web page and calls its JS
 * bridge to ask for the comment screen, then gives a grade and text and waits for the store's
 * success toast. The book must be in the local database before the bridge call names its id, and
 * the comment intent is taken from the application's record of started activities before the test
 * launches it itself.
 */
package cn.velvinor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RatingBar;
import com.velvinor.bookcity.BookDao;
import com.velvinor.bookcity.BookInfo2;
import com.velvinor.user.UserSettings;
import com.velvinor.webview.ClientToWeb;
import host.Phone;
import host.StartApp;
import host.Views;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A comment on a store book on the shelf goes to the store, which answers it. */
@RunWith(RobolectricTestRunner.class)
public class StoreBookCommentTest {
    @Rule
    public final Phone phone = new Phone();

    @Test
    public void commentOnAStoreBookIsSentAndAnswered() throws Exception {
        // The user is set before any screen starts, so that the comment is sent as this account.
        UserSettings.setUserName("20000009");
        BookInfo2 book = new BookInfo2();
        book.bookId = "1001";
        book.name = "山中杂记";
        book.author = "林木";
        book.bookStatus = "完结";
        book.tag = "未分类";
        // The id 1001 stored here is the bookid and resourceId that the bridge call passes below.
        BookDao.getInstance(RuntimeEnvironment.getApplication()).insertBook(book);

        // The store page asks for the comment screen through JsBridge's view_to, which starts
        // that screen alone (a phone throws on a further, empty intent).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClientToWeb.class)
                .putExtra("type", "other").putExtra("url", "http://s.bookapp.example/mobile/webview/store");
        StartApp.settle(intent, phone.running, 1);
        Views.callBridge(Views.first(StartApp.top(phone.running).getWindow().getDecorView(), WebView.class),
                "{\"apiName\":\"view_to\",\"handlerId\":\"1\",\"params\":{\"screen\":\"book_comment\","
                + "\"url\":\"http://s.bookapp.example/mobile/webview/commList?resourceId=1001\",\"bookid\":\"1001\"}}");
        // Idling the main looper runs the work the bridge call posted, so the comment intent is
        // recorded before the record is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent comment = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Only one activity may have started; a second intent in the record fails the test here.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        StartApp.settle(comment, phone.running, 1);
        Activity page = StartApp.top(phone.running);
        assertEquals(WebComment.class, page.getClass());
        // The comment button is pressed first, then grade 4 and the text are filled in before
        // submitting.
        page.findViewById(R.id.comment_button).performClick();
        ((RatingBar) page.findViewById(R.id.comment_grade)).setRating(4);
        ((EditText) page.findViewById(R.id.comment_edit)).setText("写得真好");
        page.findViewById(R.id.submit_button).performClick();
        // Polls for up to 15 until the success toast appears; the assertion after it gives a
        // readable failure if it never does.
        phone.until(15, () -> "评论成功".equals(Views.toast()));
        assertEquals("评论成功", Views.toast());
    }
}
