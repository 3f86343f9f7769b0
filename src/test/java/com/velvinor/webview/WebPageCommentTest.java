/*
 * The test launches the app, deletes the content draft file so the draft holds no pictures, and
 * opens SoftWareSetting on tab 0. Through the account web view's bridge it sends
 * commit_knowledge_content with a commit URL, and then polls the server's log until a POST to that
 * address appears.
 */
package com.velvinor.webview;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import cn.velvinor.ui.softwaresetting.AccountSettingWebView;
import cn.velvinor.ui.softwaresetting.SoftWareSetting;
import com.miverel.sunshinereader.logo.BookPaths;
import host.Phone;
import host.StartApp;
import host.Views;
import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A web page commits a comment with no pictures in its draft: it is posted to the page's address. */
@RunWith(RobolectricTestRunner.class)
public class WebPageCommentTest {
    @Rule
    public final Phone phone = new Phone();

    @Test
    public void aCommentWithoutPicturesIsPosted() throws Exception {
        phone.launch();
        // With the draft file gone, the commit has no pictures to send.
        new File(BookPaths.contentDraftFile).delete();
        Intent account = new Intent().setClassName(RuntimeEnvironment.getApplication(), SoftWareSetting.class.getName())
                .putExtra("default_tab", 0);
        StartApp.settle(account, phone.running, 1);
        // The web view is reached through AccountSettingWebView.bindViews() instead of the opened
        // activity.
        Views.callBridge(AccountSettingWebView.bindViews().webView,
                "{\"apiName\":\"native_call\",\"handlerId\":\"1\",\"params\":{\"appFunc\":\"commit_knowledge_content\","
                + "\"data\":{\"commit_url\":\"http://s.bookapp.example/mobile/webview/knowledge\",\"tag\":\"1\",\"competence\":3}}}");
        phone.until(15, () -> posted());
        // The full request log is the failure message, so a missing POST shows what was sent
        // instead.
        assertTrue(phone.server.requestLog().toString(), posted());
    }

    /**
     * Only the start of each line is matched, so any query or body written after the address still
     * counts.
     */
    private boolean posted() {
        for (String line : phone.server.requestLog()) {
            if (line.startsWith("POST s.bookapp.example/mobile/webview/knowledge")) {
                return true;
            }
        }
        return false;
    }
}
