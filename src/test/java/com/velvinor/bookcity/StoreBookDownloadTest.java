/*
 * Robolectric tests that start the store's download screen with the extras of a shelf "read"
 * action and watch which activity it starts next. nextScreen drives the main looper, real time and
 * started services together, since the download work runs outside the activity. zipFetched reads
 * the server's request log to tell whether a book archive was served with status 200. The free
 * book must reach the reader with its chapter file on disk and a shelf entry. The priced book must
 * go through the fee dialog and the recharge screen without an archive fetch, and is delivered
 * only after points are added and the recharge result comes back.
 */
package com.velvinor.bookcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import com.miverel.sunshinereader.logo.BookPaths;
import com.velvinor.iyd.ReaderActivity;
import com.velvinor.recharge.RechargeActivityQuick;
import com.velvinor.user.UserSettings;
import host.Phone;
import host.StartApp;
import java.io.File;
import java.time.Duration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Books from the store's download screen, started as the book menu's "read" starts it. */
@RunWith(RobolectricTestRunner.class)
public class StoreBookDownloadTest {
    @Rule
    public final Phone phone = new Phone();

    /** BookActionFragment2.startRead's intent. */
    private static ActivityController<BookDownLoad> download(String bookId) {
        // setup runs the activity through create, start and resume, so it begins its work before
        // the controller is returned.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDownLoad.class)
                .putExtra("bookid", bookId).putExtra("packorder", "0").putExtra("hidecanval", true)
                .putExtra("action", "read");
        return Robolectric.buildActivity(BookDownLoad.class, intent).setup();
    }

    /** Runs the app (and the services it starts) until it starts an activity; null if none. */
    private static Intent nextScreen(long seconds) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The deadline is in wall-clock milliseconds. Each round idles the looper 50 ms of its
        // clock and sleeps 50 ms of real time, so background threads progress too.
        long end = System.currentTimeMillis() + seconds * 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            // Services started since the last round are run, so a download service's work counts
            // toward the wait.
            StartApp.startServices();
            // getNextStartedActivity removes the intent it returns, so each started activity is
            // seen once; the first one found ends the wait.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        // Returning null after the deadline lets callers fail on assertNotNull.
        return null;
    }

    private boolean zipFetched() {
        for (String line : phone.server.requestLog()) {
            // Both parts must be on the same log line, so a refused archive request with another
            // status does not count.
            if (line.contains("/mobile/book/zip/") && line.contains("-> 200")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void freeStoreBookLandsOnTheShelfAndOpensInTheReader() throws Exception {
        download("1001");
        Intent reader = nextScreen(20);
        assertNotNull(reader);
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
        // The reader's data is the book's folder under booksDir, with a trailing slash.
        assertEquals(BookPaths.booksDir + "1001.iyd/", reader.getData().toString());
        // The chapter file inside that folder shows the archive was unpacked.
        assertTrue(new File(BookPaths.booksDir + "1001.iyd/100101.iyd2").isFile());
        BookInfo2 onShelf = BookDao.getInstance(RuntimeEnvironment.getApplication()).getBookById("1001");
        assertNotNull(onShelf);
        assertEquals("山中杂记", onShelf.name);
    }

    @Test
    public void pricedStoreBookAsksTheFeeAndIsNotDeliveredUnpaid() throws Exception {
        ActivityController<BookDownLoad> screen = download("1002");
        Intent fee = nextScreen(20);
        assertNotNull(fee);
        assertEquals(downloadDialog.class.getName(), fee.getComponent().getClassName());
        // The fee screen is started with flag 0 and the price text, which its point view shows
        // unchanged.
        assertEquals(0, fee.getIntExtra("flag", -1));
        assertEquals("20点", fee.getStringExtra("point"));
        ActivityController<downloadDialog> dialog = Robolectric.buildActivity(downloadDialog.class, fee).setup();
        TextView price = (TextView) dialog.get().findViewById(R.id.point);
        assertEquals("20点", price.getText().toString());

        // The user confirms; the account has no points, so the order asks for a recharge.
        dialog.get().findViewById(R.id.recharge).performClick();
        // The fee intent is handed back as RESULT_OK, as the dialog would return it.
        shadowOf(screen.get()).receiveResult(fee, Activity.RESULT_OK, null);
        Intent recharge = nextScreen(10);
        assertNotNull(recharge);
        assertEquals(RechargeActivityQuick.class.getName(), recharge.getComponent().getClassName());
        // With no points, no archive is fetched and no chapter file is written.
        assertFalse(zipFetched());
        assertFalse(new File(BookPaths.booksDir + "1002.iyd/100202.iyd2").exists());

        // Once the account has the points, the recharge's return pays the order and delivers it.
        phone.server.addPoints(UserSettings.getUserKeyPrefix(), 30);
        // The recharge's return goes straight to onActivityResult, so the order is tried again
        // against the new balance.
        screen.get().onActivityResult(10664, Activity.RESULT_OK, null);
        Intent reader = nextScreen(20);
        assertNotNull(reader);
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertTrue(zipFetched());
        assertTrue(new File(BookPaths.booksDir + "1002.iyd/100202.iyd2").isFile());
        // Only the reader is started after payment; no further activity is queued.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
