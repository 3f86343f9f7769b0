/*
 * Opens the recharge centre with a subscriber id set on the telephony service and waits for the
 * pay list to show the quoted entry. It then makes one order in each of pay-list groups 2, 1 and
 * 3. Each payment screen finishes with -1 after any dialogs it shows, and the billing log must
 * hold three successful makePayment calls.
 */
package cn.velvinor.paymgr.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import com.bralenix.sms.iap.TypaySdkActivity;
import com.velvinor.recharge.RechargeActivity;
import com.velvinor.recharge.RechargeActivityConfirm;
import com.velvinor.recharge.Screens;
import host.StartApp;
import host.Views;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Orders of the channels that pay in another client or SDK, made from the recharge centre. */
@RunWith(RobolectricTestRunner.class)
public class ChannelOrdersTest {
    @Rule
    public final Screens phone = new Screens();

    @Test
    public void unicomAlipayAndTelecomOrdersReachTheServiceAndEndUnpaid() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460030123456789");
        StartApp.settle(new Intent().setClass(app, RechargeActivity.class), phone.running, 1);
        assertTrue(phone.until(10, () -> Screens.texts(Views.view(phone.top(), "paylist")).contains("电信话费")));

        Activity unicom = pay(phone, 2);
        assertTrue(phone.until(10, unicom::isFinishing));
        // -1 is Activity.RESULT_OK, yet the screen's message extra, checked next, reports the
        // order as unpaid and cancelled.
        assertEquals(-1, shadowOf(unicom).getResultCode());
        assertEquals("订单未支付，已取消", shadowOf(unicom).getResultIntent().getStringExtra("message"));

        Activity alipay = pay(phone, 1);
        // This group asks through two dialogs in a row, each answered by its positive button
        // before the screen finishes.
        tap(phone, "请选择支付宝的支付方式");
        tap(phone, "支付宝客户端不可用，请选择其他支付方式");
        assertTrue(phone.until(5, alipay::isFinishing));
        assertEquals(-1, shadowOf(alipay).getResultCode());

        Activity telecom = pay(phone, 3);
        // This group hands over to TypaySdkActivity, which is kept so its own result can be read
        // after its error dialog is answered.
        assertTrue(phone.until(10, () -> phone.top() instanceof TypaySdkActivity));
        Activity sdk = phone.top();
        tap(phone, "出错了，请稍后再试。");
        assertTrue(phone.until(5, telecom::isFinishing));
        // The SDK screen's result carries resultCode 1001, while the payment screen below it still
        // finishes with -1.
        assertEquals(1001, shadowOf(sdk).getResultIntent().getIntExtra("resultCode", 0));
        assertEquals(-1, shadowOf(telecom).getResultCode());

        assertEquals(3, phone.billing.requestLog().stream().filter(l -> l.contains("billing.makePayment -> 200 order")).count());
    }

    /** From the recharge centre: the group's page, its first product; returns the payment screen. */
    private static Activity pay(Screens phone, int group) throws Exception {
        // A confirm screen left on top by the previous order is left through its primary button,
        // because the wait below needs the centre itself on top.
        if (phone.top() instanceof RechargeActivityConfirm) {
            Views.view(phone.top(), "btn_primary").performClick();
        }
        assertTrue(phone.until(5, () -> phone.top() instanceof RechargeActivity));
        ListView groups = (ListView) Views.view(phone.top(), "paylist");
        // getChildAt takes the group number as a child index, so that group's row must already be
        // laid out.
        groups.performItemClick(groups.getChildAt(group), group, group);
        assertTrue(phone.until(5, () -> phone.top() instanceof RechargeActivityConfirm));
        ListView products = (ListView) Views.view(phone.top(), "paylist");
        // With three screens running, started is 3; the product tap must add at least one more,
        // and the screen at index 3 is returned.
        int started = phone.running.size();
        products.performItemClick(products.getChildAt(0), 0, 0);
        assertTrue(phone.until(5, () -> phone.running.size() > started));
        return phone.running.get(started).get();
    }

    /** Waits for the dialog that says the text and taps its first button. */
    private static void tap(Screens phone, String text) throws Exception {
        // Passes once the latest alert dialog is showing with exactly this message. contentEquals
        // compares the String with the dialog's CharSequence message, and the text labels the
        // assertion if it fails.
        assertTrue(text, phone.until(10, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && text.contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
