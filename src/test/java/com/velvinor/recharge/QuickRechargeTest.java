/*
 * The test starts BookDownLoad with the extras the store page's pay call passes for book 1002,
 * presses recharge on the order screen, and submits a card in RechargeActivityQuick, which billing
 * rejects. It then backs out of both screens. The server's request log must show no .zip download,
 * an unpaid order for 1002 at price 20 with 0 points, and no paid entry.
 */
package com.velvinor.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import com.velvinor.bookcity.BookDownLoad;
import host.Views;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The quick recharge that a priced book's order opens when the account lacks the points. */
@RunWith(RobolectricTestRunner.class)
public class QuickRechargeTest {
    @Rule
    public final Screens app = new Screens();

    @Test
    public void quickRechargeFromAPricedBookEndsUnpaidAndTheBookIsNotDelivered() throws Exception {
        // The launched account has no points, as the 0点 check below confirms.
        Activity home = app.launch();
        // The store page's pay call, as JsBridgeHandler.handlePay starts it.
        Bundle args = new Bundle();
        // packorder and chapterid are passed as empty strings, not left out.
        args.putString("bookid", "1002");
        args.putString("packorder", "");
        args.putString("chapterid", "");
        args.putBoolean("webview", true);
        args.putBoolean("hidecanval", false);
        args.putBoolean("getbookinfo", true);
        home.startActivityForResult(new Intent().putExtras(args).setClass(home, BookDownLoad.class), 1020);
        // Views.view looks a view up by its resource name; the test polls until the order screen
        // shows one named recharge.
        assertTrue(app.until(10, () -> Views.view(app.top(), "recharge") != null));
        Views.view(app.top(), "recharge").performClick();
        // The card entry is visible only once cardLayout is, so the inputs below exist and can be
        // filled.
        assertTrue(app.until(10, () -> app.top() instanceof RechargeActivityQuick
                && Views.view(app.top(), "cardLayout").getVisibility() == View.VISIBLE));

        RechargeActivityQuick quick = (RechargeActivityQuick) app.top();
        assertEquals("0点", quick.remainText.getText().toString());
        quick.cardNumberInput.setText("12345678901234567");
        quick.cardPassInput.setText("111122223333444455");
        Views.view(quick, "submitBtn").performClick();
        // resultShown is polled because billing answers asynchronously.
        assertTrue(app.until(15, () -> quick.resultShown));
        assertEquals("充值卡被拒绝：卡号或密码无效，未扣款", quick.resultText.getText().toString());

        Views.view(quick, "backBtn").performClick();
        // The back button is pressed twice; the wait then only requires that neither the quick
        // screen nor the order screen is on top.
        Views.view(quick, "backBtn").performClick();
        assertTrue(app.until(5, () -> !(app.top() instanceof RechargeActivityQuick || app.top() instanceof BookDownLoad)));
        // The joined log also serves as each assertion's failure message.
        String log = String.join("\n", app.server.requestLog());
        assertFalse(log, log.contains(".zip"));
        // With a price of 20 against 0 points, the order stays unpaid.
        assertTrue(log, log.contains("order 1 book 1002 price 20 unpaid: 0 points"));
        assertFalse(log, log.contains(" paid"));
    }
}
