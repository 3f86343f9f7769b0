/*
 * Activity for a book's subscribe web page. getPageKey takes the url extra as the page key and
 * keeps it in url. onCreate reads the book id and name and, when both are present, places a
 * SubscribeMenuFragment with the url, id and name over the content root. Page requests named link
 * open WebSubscribeContent for the given url and title, then answer the page through
 * iyd.callreturn. The newest activity is kept in a static field that initThemeViews returns.
 */
package cn.velvinor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.velvinor.webview.ClientToWeb1;

import org.json.JSONObject;

public class WebSubscribe extends ClientToWeb1 {

    private String bookId;
    private String bookName;
    private String url;


    public static WebSubscribe instance;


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
            // Requests arrive as a JSON string with apiName and params. A link request that lacks
            // params, url or title throws; the exception is printed and no activity is started.
            JSONObject jRequest = new JSONObject(url);
            String apiName = jRequest.getString("apiName");
            JSONObject jParams = jRequest.optJSONObject("params");

            if (apiName.equals("link")) {
                // Get the link URL and title
                String furl = jParams.getString("url");
                String ftitle = jParams.getString("title");
                Intent address = new Intent();
                address.putExtra("url", furl);
                address.putExtra("title", ftitle);
                address.putExtra("bookname", bookName);
                address.putExtra("bookid", bookId);

                address.setClass(this, WebSubscribeContent.class);
                // FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing
                // WebSubscribeContent in the task before that activity receives the intent.
                address.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(address);
                // Back callback
                webView.loadUrl("javascript:" + "iyd.callreturn('yes')");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns the most recently created instance, or null if none is alive.
     */
    public static WebSubscribe initThemeViews() {


        return instance;
    }

    /**
     * The page subscribes the book itself; this calls its subscribe function.
     */
    public void subscribe() {
        webView.loadUrl("javascript:subscribe()");
    }

    public void showSubscribeMenu() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle == null) {
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        SubscribeMenuFragment fragment = new SubscribeMenuFragment();
        Bundle args = new Bundle();
        // url is whatever getPageKey stored, which is an empty string when the activity had no
        // extras.
        args.putString("url", url);
        args.putString("bookid", bookId);
        args.putString("bookname", bookName);
        fragment.setArguments(args);
        ft.replace(android.R.id.content, fragment, "WebSubscribeMenu");
        ft.commitAllowingStateLoss();
    }


    @Override
    public void reloadPage() {
        super.reloadPage();
    }

    @Override
    public boolean goBackOrFinish() {
        return super.goBackOrFinish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = this.getIntent().getExtras();

        bookId = bundle.getString("bookid");
        bookName = bundle.getString("bookname");

        // The menu appears only when both the book id and book name extras are present; instance
        // is set either way.
        if (bookId != null && bookName != null) {
            showSubscribeMenu();
        }
        instance = this;
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }


    @Override
    public void onLoadStateChanged(boolean isLoaded) {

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
