package com.tencent.weibo.webview;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for part of the Tencent Weibo SDK, which is not served by Maven Central; written from
 * the calls in this project only. Sign-in web page; on success it returns result code 2 with the signed-in
 * data under the extra "oauth". The stand-in reaches no Tencent server, so a sign-in is never
 * granted: it closes at once with RESULT_CANCELED.
 */
public class OAuthV2AuthorizeWebView extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
