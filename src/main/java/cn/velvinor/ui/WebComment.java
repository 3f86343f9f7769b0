/*
 * Activity for a book's comment web page. getPageKey returns the url extra as the page key and
 * records the book id. onCreate shows the record bar, sets the title from the book name and puts a
 * CommentMenuFragment carrying that book id over the content root, then registers itself as the
 * static instance. The record bar is shown again in onResume, and onDestroy hides it and clears
 * the instance.
 */
package cn.velvinor.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.velvinor.webview.ClientToWeb1;

import org.json.JSONObject;

public class WebComment extends ClientToWeb1 {

    private ScrollTextView titleView2;
    private FrameLayout bottomLayout;
    private String bookId;


    /**
     * Most recently created activity. onDestroy clears it only while it still points to this one,
     * so a newer activity's registration survives.
     */
    private static WebComment instance;


    @Override
    public String getPageKey() {
        String key = "";

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            key = bundle.getString("url");
            // bookId is assigned only here, so showCommentMenu passes null unless getPageKey has
            // run first.
            bookId = bundle.getString("bookid");
        }

        return key;
    }


    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        try {
            // The string is parsed as a JSON request with an apiName and optional params. Parse
            // errors are printed, and false is returned whatever apiName holds.
            JSONObject jRequest = new JSONObject(url);
            String apiName = jRequest.getString("apiName");
            JSONObject jParams = jRequest.optJSONObject("params"); // The return data includes a JSON object

            if (apiName.equals("native_call")) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    public String initThemeViews() {
        // 书名
        String bookname = "评论";

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            bookname = bundle.getString("bookname");
        }

        // Falls back to the literal "评论" both when there are no extras and when bookname is null
        // or empty.
        return bookname == null || bookname.equals("") ? "评论" : bookname;
    }


    public void showCommentMenu() {
        bottomLayout = (FrameLayout) findViewById(R.id.record);
        bottomLayout.setVisibility(View.VISIBLE);


        titleView2 = (ScrollTextView) findViewById(R.id.title_text);
        titleView2.setText(initThemeViews());

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        CommentMenuFragment fragment = new CommentMenuFragment();
        Bundle args = new Bundle();
        args.putString("bookid", bookId);
        fragment.setArguments(args);
        ft.replace(android.R.id.content, fragment, "WebCommentMenu");
        // commitAllowingStateLoss lets the transaction run even after the activity state was
        // saved. The cost is that the change is lost if that saved state is restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    public boolean goBackOrFinish() {
        return super.goBackOrFinish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 显示订阅菜单
        showCommentMenu();
        instance = this;
    }


    @Override
    public void onLoadStateChanged(boolean finished) {

    }

    @Override
    public void initArguments(Bundle savedInstanceState) {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
        if (bottomLayout != null) {
            bottomLayout.setVisibility(View.GONE);
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back calls finish directly rather than goBackOrFinish, and the key is reported as
        // handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }


    @Override
    public void onResume() {

        super.onResume();
        if (bottomLayout != null) {
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }


}
