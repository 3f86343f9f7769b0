package cn.velvinor.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;
import com.velvinor.bookcity.BookDao;
import com.velvinor.bookcity.BookInfo2;
import com.velvinor.user.UserSettings;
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
        UserSettings.setUserName("20000009");
        BookInfo2 book = new BookInfo2();
        book.bookId = "1001";
        book.name = "山中杂记";
        book.author = "林木";
        book.bookStatus = "完结";
        book.tag = "未分类";
        BookDao.getInstance(RuntimeEnvironment.getApplication()).insertBook(book);

        // JsBridge's view_to book_comment intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebComment.class)
                .putExtra("url", "http://s.bookapp.example/mobile/webview/commList?resourceId=1001")
                .putExtra("bookid", "1001");
        StartApp.settle(intent, phone.running, 1);
        Activity page = StartApp.top(phone.running);
        page.findViewById(R.id.comment_button).performClick();
        ((RatingBar) page.findViewById(R.id.comment_grade)).setRating(4);
        ((EditText) page.findViewById(R.id.comment_edit)).setText("写得真好");
        page.findViewById(R.id.submit_button).performClick();
        phone.until(15, () -> "评论成功".equals(Views.toast()));
        assertEquals("评论成功", Views.toast());
    }
}
