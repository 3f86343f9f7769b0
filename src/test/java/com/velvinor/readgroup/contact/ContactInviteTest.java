/*
 * This test walks the SMS invite flow through real screens, with the Phone rule's fake server
 * behind them. It opens RecommendFriends and presses share, which leads to a CustomClientToWeb
 * page. A contact-list message is then injected into that page's handler, and the page's bridge
 * receives a share_by_sms call. That call opens ContactActivity, where the test checks the section
 * letters, picks two contacts, and presses send. StartApp.settle runs after each step so that the
 * newly started screen is on top before StartApp.top reads it.
 */
package com.velvinor.readgroup.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.widget.ListView;
import com.velvinor.bookcity.BookNameUtil;
import com.velvinor.contactview.PinnedHeaderListView;
import com.velvinor.webview.CustomClientToWeb;
import host.Phone;
import host.StartApp;
import host.Views;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Inviting friends by SMS: the invite page's SMS share opens the contact list, whose letter
 * headers sit on the first contact of each letter (a contact without a name among them), and the
 * invite reports the picked contacts to the server and opens the SMS screen for them.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactInviteTest {
    /**
     * The rule provides the list of running activity controllers and the fake server whose
     * recorded invitations are checked at the end.
     */
    @Rule
    public final Phone phone = new Phone();

    @Test
    public void contactSectionsAndInvite() throws Exception {
        // The screen is named by class name in a string instead of a class literal.
        Intent friends = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.velvinor.user.RecommendFriends");
        StartApp.settle(friends, phone.running, 1);
        Activity recommend = StartApp.top(phone.running);
        Views.view(recommend, "share_select_button").performClick();
        StartApp.settle(null, phone.running, 1);
        CustomClientToWeb page = (CustomClientToWeb) StartApp.top(phone.running);

        // The server's answer with the user's contacts (the page's contact list, message 176666).
        String contacts = "{\"activeStatus\":1,\"contacts\":["
                + "{\"contact\":\"Zoe\",\"phone\":\"13800000005\"},{\"contact\":\"\",\"phone\":\"13800000009\"},"
                + "{\"contact\":\"Alice\",\"phone\":\"13800000001\"},{\"contact\":\"李雷\",\"phone\":\"13800000004\"},"
                + "{\"contact\":\"Bob\",\"phone\":\"13800000003\"},{\"contact\":\"Anna\",\"phone\":\"13800000002\"},"
                + "{\"contact\":\"110\",\"phone\":\"13800000006\"}]}";
        // uiHandler is private, so reflection reads it; the message carries what 176666, arg1 1,
        // arg2 0, and the contacts JSON as its object.
        java.lang.reflect.Field f = CustomClientToWeb.class.getDeclaredField("uiHandler");
        f.setAccessible(true);
        Message.obtain((Handler) f.get(page), 176666, 1, 0, contacts).sendToTarget();
        // Settling lets the handler process the message before the bridge call that follows.
        StartApp.settle(null, phone.running, 1);

        // The page's "invite by SMS".
        Views.callBridge(Views.first(page.getWindow().getDecorView(), WebView.class),
                "{\"apiName\":\"native_call\",\"handlerId\":\"1\",\"params\":{\"appFunc\":\"share_by_sms\",\"data\":{\"msg\":\"Come and read\"}}}");
        StartApp.settle(null, phone.running, 1);

        // The cast throws if the SMS share opened some other screen.
        ContactActivity list = (ContactActivity) StartApp.top(phone.running);
        ListView rows = (PinnedHeaderListView) list.findViewById(R.id.shuqun_contact);
        ContactAdapter adapter = (ContactAdapter) rows.getAdapter();
        Object[] sections = adapter.getSections();
        // The seven contacts fall into five sections: "110" and the contact with no name go under
        // #, Alice and Anna under A, Bob under B, 李雷 under L by pinyin, and Zoe under Z.
        assertEquals("[#, A, B, L, Z]", java.util.Arrays.toString(sections));
        for (int s = 0; s < sections.length; s++) {
            // Each header's position must hold a contact of that section's letter; a first pinyin
            // character outside A–Z maps to "#".
            Contact first = (Contact) adapter.getItem(adapter.getPositionForSection(s));
            String letter = BookNameUtil.getPinyinName(first.getContact()).substring(0, 1).toUpperCase();
            assertEquals(sections[s], letter.matches("[A-Z]") ? letter : "#");
        }

        // Rows are located by name because the adapter reorders the contacts; a name that is not
        // found leaves -1.
        int alice = -1;
        int bob = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            String name = ((Contact) adapter.getItem(i)).getContact();
            alice = "Alice".equals(name) ? i : alice;
            bob = "Bob".equals(name) ? i : bob;
        }
        // The position and id are both the row index, and no row view is passed.
        rows.performItemClick(null, alice, alice);
        rows.performItemClick(null, bob, bob);
        list.findViewById(R.id.title_send_wo_friend).performClick();
        // The SMS intent is taken as soon as send is pressed, but the invitations reach the server
        // later, so the test polls for them.
        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        phone.until(10, () -> !phone.server.invitations().isEmpty());

        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The picked contacts' numbers follow "smsto:" separated by commas, Alice's first.
        assertEquals("smsto:13800000001,13800000003", sms.getData().toString());
        assertEquals("Come and read", sms.getStringExtra("sms_body"));
        assertTrue(list.isFinishing());
        // One invitation per picked contact, each written as name|phone, as the next check shows;
        // the log string doubles as the failure message.
        assertEquals(2, phone.server.invitations().size());
        assertTrue(phone.server.invitations().toString(), phone.server.invitations().toString().contains("Alice|13800000001"));
    }
}
