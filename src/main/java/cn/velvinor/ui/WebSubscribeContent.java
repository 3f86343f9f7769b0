/*
 * Activity for one page of subscribed content, paired with a SubscribeContentMenuFragment.
 * onCreate reads the title, book name and book id, registers the static instance, computes a query
 * suffix with BookApiParams and adds the menu fragment once. Each pageInfo request from the page
 * replaces the stored previous and next links and appends the suffix to their urls. It enables the
 * menu's first and second buttons only for links that exist, and loadPreviousPage and loadNextPage
 * then load those urls. A load state change with false hides the menu panel and shows its third
 * button.
 */
package cn.velvinor.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.velvinor.webview.ClientToWeb1;
import com.miverel.sunshinereader.logo.BookApiParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows subscribed content. Previous/next navigation is driven by "pageInfo" messages from the
 * page and by the SubscribeContentMenuFragment buttons.
 */
public class WebSubscribeContent extends ClientToWeb1 {


    private String bookName;
    private String bookId;
    private String url;
    private String title;

    /**
     * Previous and next links from the latest pageInfo request; null when the page sent none.
     */
    private String preUrl;
    private String preText;
    private String nextUrl;
    private String nextText;

    /**
     * Query suffix from buildQueryString. It is appended exactly as returned, with no separator
     * added here, to every previous and next url.
     */
    private String baseUrl;

    public static WebSubscribeContent instance;


    @Override
    public String getPageKey() {
        String key = "";

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            key = bundle.getString("url");
            url = bundle.getString("url");
        } else {
            url = "";
        }

        return key;
    }


    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        try {
            JSONObject jRequest = new JSONObject(url);
            String apiName = jRequest.getString("apiName");
            JSONObject jParams = jRequest.optJSONObject("params");
            // An empty params object makes a pageInfo without params clear both links and disable
            // both buttons.
            if (jParams == null) {
                jParams = new JSONObject();
            }

            if (apiName.equals("pageInfo")) {
                JSONObject jPre = jParams.optJSONObject("pre");

                // Set states of the front and back buttons
                if (jPre != null) {
                    // getString throws when text or url is missing. The catch below then leaves
                    // every field not yet assigned at its old value and skips the button updates.
                    preText = jPre.getString("text");
                    preUrl = jPre.getString("url") + baseUrl;
                } else {
                    preText = null;
                    preUrl = null;
                }

                JSONObject jNext = jParams.optJSONObject("next");

                if (jNext != null) {
                    nextText = jNext.getString("text");
                    nextUrl = jNext.getString("url") + baseUrl;
                } else {
                    nextText = null;
                    nextUrl = null;
                }

                // Enable or disable the front button
                if (SubscribeContentMenuFragment.instance != null) {
                    if (preText != null && preUrl != null) {
                        SubscribeContentMenuFragment.instance.btnOption1.setEnabled(true);
                    } else {
                        SubscribeContentMenuFragment.instance.btnOption1.setEnabled(false);
                    }

                    // Enable or disable the back button
                    if (nextText != null && nextUrl != null) {
                        SubscribeContentMenuFragment.instance.btnOption2.setEnabled(true);
                    } else {
                        SubscribeContentMenuFragment.instance.btnOption2.setEnabled(false);
                    }

                }
            }
        } catch (
                JSONException e
                )

        {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns the most recently created instance, or null if none is alive.
     */
    public static WebSubscribeContent initThemeViews() {


        return instance;
    }

    public void showContentMenu() {
        FragmentManager fm = this.getSupportFragmentManager();
        // The tag check keeps a second menu fragment from being added while one with this tag is
        // already registered with the fragment manager.
        if (fm.findFragmentByTag("WebSubscribeContentMenu") == null) {
            FragmentTransaction ft = fm.beginTransaction();
            SubscribeContentMenuFragment menuFragment = new SubscribeContentMenuFragment();
            Bundle args = new Bundle();
            args.putString("url", url);
            args.putString("title", title);
            args.putString("bookname", bookName);
            args.putString("bookid", bookId);

            menuFragment.setArguments(args);
            ft.replace(android.R.id.content, menuFragment, "WebSubscribeContentMenu");
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void reloadPage() {
        super.reloadPage();
    }

    @Override
    public boolean goBackOrFinish() {
        return super.goBackOrFinish();
    }

    public void loadPreviousPage() {
        // clearCache(true) also removes the WebView's disk cache before the previous url from the
        // last pageInfo request is loaded.
        webView.clearCache(true);
        webView.loadUrl(preUrl);
    }

    public void loadNextPage() {
        webView.clearCache(true);
        webView.loadUrl(nextUrl);
    }

    /**
     * Asks the page to show its own options.
     */
    public void showOptions() {
        webView.loadUrl("javascript:showOptions()");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = this.getIntent().getExtras();

        title = bundle.getString("title");
        bookName = bundle.getString("bookname");
        bookId = bundle.getString("bookid");

        instance = this;

        // Computed once per activity, and every later pageInfo url reuses it.
        baseUrl = BookApiParams.buildQueryString(this, "");

        showContentMenu();
    }

    @Override
    public void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onLoadStateChanged(boolean finished) {
        // Only a false value acts, hiding the panel and showing the third button; true changes
        // nothing here.
        if (SubscribeContentMenuFragment.instance != null) {
            // Hide the panel and show the content view
            if (!finished) {
                SubscribeContentMenuFragment.instance.panel.setVisibility(View.GONE);
                SubscribeContentMenuFragment.instance.btnOption3.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void initArguments(Bundle savedInstanceState) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back goes through goBackOrFinish and is always reported as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackOrFinish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

}
