/*
 * Starts `ExportActivity` through `start` with a `bookid` extra, presses submit, and runs the app
 * until the simulated server logs a mail and the toast appears. A second screen, given a file path
 * as the book id, must show the refusal toast. The server's mail count must stay at 1.
 */
package com.velvinor.iyd;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import host.Phone;
import host.StartApp;
import host.Views;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The excerpt export screen mails a store book's excerpts through the server; a local book's are refused at once. */
@RunWith(RobolectricTestRunner.class)
public class MailExcerptsTest {
    @Rule
    public final Phone phone = new Phone();

    @Test
    public void excerptsOfAStoreBookAreMailedAndOfALocalBookRefused() throws Exception {
        // A numeric id stands for a store book.
        ExportActivity export = start("661716", phone.running);
        ((EditText) export.findViewById(R.id.edtEmail)).setText("reader@mail.example");
        export.findViewById(R.id.btnSubmit).performClick();
        // Both conditions are needed: the mail logged on the server and the success toast shown.
        phone.until(5, () -> !phone.server.excerptMails().isEmpty() && "Excerpts sent to reader@mail.example".equals(Views.toast()));
        assertEquals("Excerpts sent to reader@mail.example", Views.toast());
        assertEquals("661716", phone.server.excerptMails().get(0).get("book"));
        assertEquals("reader@mail.example", phone.server.excerptMails().get(0).get("to"));

        // A path as the id marks a local book; no address is entered because the refusal comes
        // first.
        ExportActivity local = start("/sdcard/mytexts/a.txt", phone.running);
        local.findViewById(R.id.btnSubmit).performClick();
        // The condition is never true, so this just runs the app for the full second to let the
        // toast appear.
        phone.until(1, () -> false);
        assertEquals("本地图书暂不支持书摘导出", Views.toast());
        // Still one mail, so the local book's submit reached no server.
        assertEquals(1, phone.server.excerptMails().size());
    }

    /** The screen as the notes page's "note_export_screen" call starts it. */
    private static ExportActivity start(String bookId, List<ActivityController<Activity>> running) throws Exception {
        // Runs the start for one second and assumes the top activity is then the export screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExportActivity.class);
        intent.putExtra("bookid", bookId);
        StartApp.settle(intent, running, 1);
        return (ExportActivity) StartApp.top(running);
    }
}
