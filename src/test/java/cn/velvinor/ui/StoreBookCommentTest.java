package cn.velvinor.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import com.velvinor.bookcity.BookDao;
import com.velvinor.bookcity.BookInfo2;
import com.velvinor.user.UserSettings;
import host.StartApp;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import server.BookServer;

/** A comment on a store book on the shelf goes to the store, which answers it. */
@RunWith(RobolectricTestRunner.class)
public class StoreBookCommentTest {
    private BookServer server;

    @Before
    public void servers() {
        server = BookServer.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    private static String toastText(Activity a) {
        return ShadowToast.getLatestToast() == null ? "" : ((TextView) ShadowToast.getLatestToast().getView().findViewById(
                a.getResources().getIdentifier("toast_text", "id", a.getPackageName()))).getText().toString();
    }

    @Test
    public void commentOnAStoreBookIsSentAndAnswered() throws Exception {
        StartApp.phone();
        UserSettings.setUserName("20000009");
        BookInfo2 book = new BookInfo2();
        book.bookId = "1001";
        book.name = "山中杂记";
        book.author = "林木";
        book.bookStatus = "完结";
        book.tag = "未分类";
        BookDao.getInstance(RuntimeEnvironment.getApplication()).insertBook(book);

        List<ActivityController<Activity>> running = new ArrayList<>();
        // JsBridge's view_to book_comment intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebComment.class)
                .putExtra("url", "http://s.bookapp.example/mobile/webview/commList?resourceId=1001")
                .putExtra("bookid", "1001");
        StartApp.settle(intent, running, 1);
        Activity page = StartApp.top(running);
        page.findViewById(0x7f090072).performClick();
        ((RatingBar) page.findViewById(0x7f09006e)).setRating(4);
        ((EditText) page.findViewById(0x7f090070)).setText("写得真好");
        page.findViewById(0x7f090071).performClick();
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && !"评论成功".equals(toastText(page))) {
            StartApp.settle(null, running, 1);
        }
        assertEquals("评论成功", toastText(page));
    }
}
