/*
 * Both tests open RechargeActivity and read its pay groups from the billing service. The first
 * credits 250 points and checks the groups, notice, balance and hidden retry button. The second
 * makes mobile data the active network and stops billing, so the list fails to load. It then
 * starts a new billing service and presses retry until the full list appears.
 */
package com.velvinor.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import com.velvinor.user.UserSettings;
import host.StartApp;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import server.Billing;

/** The recharge centre that the store page's payentry/ucRecharge opens. */
@RunWith(RobolectricTestRunner.class)
public class RechargeCentreTest {
    /**
     * The card group comes first and serves as the sign that the list has loaded; the last group
     * confirms that retry loaded the whole list.
     */
    private static final String[] GROUPS = {"充值卡", "支付宝", "联通话费", "电信话费", "网页支付"};
    @Rule
    public final Screens app = new Screens();

    @Test
    public void rechargeCentreShowsTheBillingPayGroupsAndTheBalance() throws Exception {
        Activity home = app.launch();
        app.server.addPoints(UserSettings.getUserKeyPrefix(), 250);
        home.startActivityForResult(new Intent().setClass(home, RechargeActivity.class), 10664);
        // The wait also requires loadingHint to read 250点, so by then the balance has arrived as
        // well as the list.
        assertTrue(app.until(10, () -> app.top() instanceof RechargeActivity
                && Screens.texts(((RechargeActivity) app.top()).listView).contains(GROUPS[0])
                && "250点".contentEquals(((RechargeActivity) app.top()).loadingHint.getText())));

        RechargeActivity centre = (RechargeActivity) app.top();
        String list = Screens.texts(centre.listView);
        for (String group : GROUPS) {
            assertTrue(group + " in " + list, list.contains(group));
        }
        // The notice gives the rate: 1 yuan buys 100 points.
        assertEquals("1元可充值100点，点数用于购买图书。", centre.noticeText.getText().toString());
        assertEquals(View.GONE, centre.retryButton.getVisibility());
    }

    @Test
    public void onMobileDataTheListLoadsAndAfterAFailureRetryLoadsIt() throws Exception {
        // A connected mobile network with extra info "cmnet" is set as the active network, so the
        // centre starts out on mobile data.
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(mobile).setExtraInfo("cmnet");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(mobile);
        // With billing stopped, the list request fails.
        app.billing.stop();
        // The centre is started directly rather than from a launched home screen.
        StartApp.settle(new Intent().setClass(RuntimeEnvironment.getApplication(), RechargeActivity.class), app.running, 1);
        RechargeActivity centre = (RechargeActivity) app.top();
        assertTrue(app.until(10, () -> centre.retryButton.getVisibility() == View.VISIBLE));
        assertEquals("加载列表失败，请重试！", centre.statusText.getText().toString());
        // On failure, the content container stays visible while the list inside it is hidden.
        assertEquals(View.VISIBLE, centre.contentContainer.getVisibility());
        assertEquals(View.GONE, centre.listView.getVisibility());

        // The new service is assigned back to app.billing, so the rule works with the running
        // instance.
        app.billing = Billing.start();
        centre.retryButton.performClick();
        // Retry has to hide both the retry button and the loading view once the list arrives.
        assertTrue(app.until(10, () -> Screens.texts(centre.listView).contains(GROUPS[4])));
        assertEquals(View.GONE, centre.retryButton.getVisibility());
        assertEquals(View.GONE, centre.loadingView.getVisibility());
    }
}
