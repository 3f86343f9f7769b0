package com.velvinor.iyd;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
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
import server.BookServer;

/** The excerpt export screen mails a store book's excerpts through the server; a local book's are refused at once. */
@RunWith(RobolectricTestRunner.class)
public class MailExcerptsTest {
    private BookServer server;

    @Before
    public void servers() {
        server = BookServer.start();
        StartApp.phone();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void excerptsOfAStoreBookAreMailedAndOfALocalBookRefused() throws Exception {
        List<ActivityController<Activity>> running = new ArrayList<>();
        ExportActivity export = start("661716", running);
        ((EditText) export.findViewById(R.id.edtEmail)).setText("reader@mail.example");
        export.findViewById(R.id.btnSubmit).performClick();
        Books.until(running, 5, () -> !server.excerptMails().isEmpty() && "Excerpts sent to reader@mail.example".equals(Books.toast()));
        assertEquals("Excerpts sent to reader@mail.example", Books.toast());
        assertEquals("661716", server.excerptMails().get(0).get("book"));
        assertEquals("reader@mail.example", server.excerptMails().get(0).get("to"));

        ExportActivity local = start("/sdcard/mytexts/a.txt", running);
        local.findViewById(R.id.btnSubmit).performClick();
        Books.until(running, 1, () -> false);
        assertEquals("本地图书暂不支持书摘导出", Books.toast());
        assertEquals(1, server.excerptMails().size());
    }

    /** The screen as the notes page's "note_export_screen" call starts it. */
    private static ExportActivity start(String bookId, List<ActivityController<Activity>> running) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExportActivity.class);
        intent.putExtra("bookid", bookId);
        StartApp.settle(intent, running, 1);
        return (ExportActivity) StartApp.top(running);
    }
}
