/*
 * Both tests pay with a prepaid card through payByCard and then read the Result screen. payByCard
 * credits points on the server, opens RechargeActivity, taps the first pay group, enters a card
 * number and password, submits, and waits until the Result screen has settled. The first test uses
 * the billing service's default answer, a rejected card, while the second has billing answer paid.
 * The query line shows the account's points afterwards.
 */
package com.velvinor.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import com.velvinor.user.UserSettings;
import host.Views;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A prepaid card paid in the recharge centre: group, card number and password, the Result screen. */
@RunWith(RobolectricTestRunner.class)
public class PrepaidCardPaymentTest {
    /**
     * Screens is the Phone rule started with the billing service running beside the app's server.
     */
    @Rule
    public final Screens app = new Screens();

    @Test
    public void cardPaymentEndsOnTheResultScreenUnpaidWithTheServiceMessage() throws Exception {
        // With the card rejected, the 300 points credited beforehand are still the balance shown.
        RechargeActivityResult result = payByCard(300);
        assertEquals("充值卡被拒绝：卡号或密码无效，未扣款", result.messageView.getText().toString());
        assertEquals("重试", result.primaryButton.getText().toString());
        assertEquals("300点", result.queryView.getText().toString());
    }

    @Test
    public void setPaidByTheTestTheResultScreenShowsTheSuccess() throws Exception {
        // This has to come before payByCard, because billing answers the card while payByCard is
        // running.
        app.billing.answerPaid(true);
        // The account starts at 0, so the 1000 points in the success message account for the whole
        // 1000点 on the query line.
        RechargeActivityResult result = payByCard(0);
        assertEquals("充值成功：10元，1000点已到账", result.messageView.getText().toString());
        assertEquals(View.VISIBLE, result.resultIcon.getVisibility());
        assertEquals("充值完成", result.secondaryButton.getText().toString());
        assertEquals("1000点", result.queryView.getText().toString());
    }

    /** From the launcher to the Result screen: the first card group, its first amount, a card. */
    private RechargeActivityResult payByCard(int points) throws Exception {
        Activity home = app.launch();
        // The points are credited before the centre opens, so the balance it loads already
        // includes them.
        app.server.addPoints(UserSettings.getUserKeyPrefix(), points);
        home.startActivityForResult(new Intent().setClass(home, RechargeActivity.class), 10664);
        // The wait ends only once the group list has loaded and shows the card group, which the
        // next step taps as row 0.
        assertTrue(app.until(10, () -> app.top() instanceof RechargeActivity
                && Screens.texts(((RechargeActivity) app.top()).listView).contains("充值卡")));
        RechargeActivity centre = (RechargeActivity) app.top();
        centre.listView.performItemClick(centre.listView.getChildAt(0), 0, 0);
        assertTrue(app.until(5, () -> app.top() instanceof RechargeActivityInput));

        RechargeActivityInput input = (RechargeActivityInput) app.top();
        // The card number has 17 digits and the password 18.
        input.cardNumberInput.setText("12345678901234567");
        input.passwordInput.setText("111122223333444455");
        Views.view(input, "right_button").performClick();
        // The wait needs all four conditions at once: the Result screen on top, a resultCode other
        // than 2, and both the message and query views visible.
        assertTrue(app.until(15, () -> app.top() instanceof RechargeActivityResult
                && ((RechargeActivityResult) app.top()).resultCode != 2
                && ((RechargeActivityResult) app.top()).messageView.getVisibility() == View.VISIBLE
                && ((RechargeActivityResult) app.top()).queryView.getVisibility() == View.VISIBLE));
        return (RechargeActivityResult) app.top();
    }
}
