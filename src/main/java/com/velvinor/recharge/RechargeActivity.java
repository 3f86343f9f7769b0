/*
 * Hosts the top-level recharge screen. It sends a tagged page request and a payment-list query
 * through PayManager, then shows either the billing data or a retry state. A tapped payment group
 * is routed to one of three child screens. The static instance field shares this activity, and
 * with it pageData, with the child screens, which read it in their own onCreate. Child screens
 * answer through onActivityResult with a "go" code, and a mobile-binding success starts a full
 * reload that skips the cache.
 */
package com.velvinor.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.paymgr.core.PayManager;
import cn.velvinor.service.net.UserRequest;

import com.velvinor.bookcity.LayoutUtils;
import com.velvinor.user.UserSettings;
import com.miverel.sunshinereader.logo.AccountInfo;
import com.miverel.sunshinereader.logo.BookApiParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 充值页面
 */
public class RechargeActivity extends IydBaseActivity {

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this activity, so
     * destroying an older instance never nulls a newer one.
     */
    public static RechargeActivity instance = null;
    public PayManager payHelper = null;
    /**
     * Read directly by the child screens through instance; they finish themselves when it is null.
     */
    BillingInfo pageData;

    View loadingView;
    FrameLayout contentContainer;
    TextView statusText;
    Button retryButton;

    TextView loadingHint;
    ProgressBar progressBar;
    Button cancelButton;

    ListView listView;
    TextView noticeText;
    Button submitButton;

    private ScrollView scrollView;  
   
    private ListAdapter listAdapter;
    AccountInfo bindInfo;
    private final int bindRequestCode = 1010;

    final Handler mainHandler = new BillingHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        instance = this;
        // Reset so that loadRechargeData below builds a new PayManager bound to this activity.
        payHelper = null;
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        setContentView(R.layout.activity_recharge);

        listView = (ListView) findViewById(R.id.paylist);
        noticeText = (TextView) findViewById(R.id.paylistnote);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        loadingView = findViewById(R.id.loadingContainer);
        contentContainer = (FrameLayout) findViewById(R.id.recharge_main);
        statusText = (TextView) findViewById(R.id.status);
        retryButton = (Button) findViewById(R.id.reload);
        loadingHint = (TextView) findViewById(R.id.loadingHint);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        cancelButton = (Button) findViewById(R.id.cancel);
        submitButton = (Button) findViewById(R.id.submit);
        submitButton.setVisibility(View.VISIBLE);
        findViewById(R.id.hint).setVisibility(View.VISIBLE);

        submitButton.setOnClickListener(new PayHistoryClickListener(this));
        cancelButton.setOnClickListener(new RechargeActivityClickListener(this));

        // Both requests start here: the tagged page post answers through requestHandler, and
        // loadRechargeData(true) allows the cached payment list.
        sendRequest();

        retryButton.setOnClickListener(new ReloadClickListener(this));
        listView.setOnItemClickListener(new ListItemClickListener(this));
        
        loadRechargeData(true);
        
        BottomButtons bottomButtons = new BottomButtons(this);
        bottomButtons.setSecondaryButton(new PayClickListener(this));
        
        LayoutUtils.scrollToTop(scrollView);
    }

    /**
     * With null it shows the failure message and retry button and hides the list. Otherwise it
     * hides the loading views and shows the help note with "\r\n" converted to "\n". An adapter is
     * installed only when groups is non-empty; with empty groups the list is still made visible
     * but keeps its previous adapter. helpInfo is dereferenced directly, so it must be non-null.
     */
    void showPageData(BillingInfo pageData) {
        if (pageData == null) {
            statusText.setText("加载列表失败，请重试！");
            contentContainer.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            return;
        }

        loadingView.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        String note = pageData.helpInfo;
        note = note.replace("\r\n", "\n");
        setTextSafely(noticeText, note);

        if (pageData.groups != null && pageData.groups.size() > 0) {
            listAdapter = new RechargeListAdapter(this, pageData.groups);
            listView.setAdapter(listAdapter);
            LayoutUtils.setListViewHeight(listView);
            listView.setVisibility(View.VISIBLE);
        }
        
        LayoutUtils.scrollToTop(scrollView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bindInfo = null;
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Disables cancel and shows the progress bar before posting. requestType 32 is sent both as
     * the tagged parameter value and as the request id.
     */
    final void sendRequest() {
        cancelButton.setEnabled(false);
        loadingHint.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        getRequestClient().postPage("http://z.appserver.example/mobile/serverx/android/5.8", BookApiParams.buildTaggedParams(String.valueOf(requestType)), requestType);
    }

    /**
     * A go value of 4097 is ignored and the screen stays open; any other value is returned with
     * editclear set, and the activity finishes.
     */
    void finishWithResult(int go, int result) {
        if (go != 4097) {
            Intent intent = new Intent();

            Bundle bundle = new Bundle();
            bundle.putInt("go", go);
            bundle.putBoolean("editclear", true);
            intent.putExtras(bundle);

            setResult(result, intent);
            finish();
        }
    }

    /**
     * Chooses the child screen by group type: "recharge_cards" opens the input screen (request
     * 101), "digital_cards" the card-type list (request 102), and anything else the confirm screen
     * (request 100). type must be non-null.
     */
    void routeSelection(PaymentGroup selectedGroup) {
        if (selectedGroup.type.equals("recharge_cards")) {
            openInput(selectedGroup);
        } else if (selectedGroup.type.equals("digital_cards")) {
            openCards(selectedGroup);
        } else {
            openConfirm(selectedGroup);
        }
    }

    /**
     * Parsing runs on a BillingLoadThread off the main thread; null data goes straight to the
     * failure state.
     */
    void loadPageData(String data) {
        if (data != null) {
            new BillingLoadThread(this, data).start();
        } else {
            showPageData(null);
        }
    }

    private void openConfirm(PaymentGroup selectedGroup) {
        System.out.println("__devlog__ IntentConfirmList");
        Intent intent = new Intent();
        intent.setClass(this, RechargeActivityConfirm.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Binding details are forwarded only when bindInfo is set; the confirm screen shows them
        // only for sms with a non-empty mobile.
        if (bindInfo != null) {
            intent.putExtra("bindMsg", bindInfo.bindMsg);
            intent.putExtra("mobile", bindInfo.mobile);
        }

        // Only the first channel's type is forwarded, so the group must have at least one channel.
        // The confirm screen looks the channel up again by this type in the shared pageData.
        intent.putExtra("type", ((PaymentChannel) selectedGroup.channels.get(0)).type);
        startActivityForResult(intent, 100);
    }

    private void openInput(PaymentGroup selectedGroup) {
        Intent intent = new Intent();
        intent.setClass(this, RechargeActivityInput.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The group type travels as "flag", and the input screen also gets "cards" as its origin.
        intent.putExtra("flag", selectedGroup.type);
        intent.putExtra("wherefrom", "cards");
        startActivityForResult(intent, 101);
        System.out.println("__devlog__ IntentInputList");
    }

    private void openCards(PaymentGroup selectedGroup) {
        Intent intent = new Intent();
        intent.setClass(this, RechargeActivityCards.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // RechargeActivityCards uses this flag to find the same group in the shared pageData.
        intent.putExtra("flag", selectedGroup.type);
        startActivityForResult(intent, 102);
        System.out.println("__devlog__ IntentChildList");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case 100:
            case 101:
            case 102:
                if (intent != null) {
                    // A successful mobile binding resets the screen to its loading state and
                    // repeats both requests, this time fetching the payment list without cache.
                    if (intent.getAction() != null && intent.getAction().equals("bind.mobile.success")) {
                        statusText.setText("加载中...");
                        contentContainer.setVisibility(View.VISIBLE);
                        loadingView.setVisibility(View.VISIBLE);
                        retryButton.setVisibility(View.GONE);
                        listView.setVisibility(View.GONE);
                        sendRequest();
                        loadRechargeData(false);
                        return;
                    }
                    
                    // A missing "go" defaults to 4099, which matches no case. Only 4098 forwards
                    // the child's result and closes this screen as well.
                    int go = intent.getIntExtra("go", 4099);
                    switch (go) {
                        case 4098:
                            setResult(resultCode, intent);
                            finish();
                            break;

                    }
                }
                break;
        }
    }

    private final Handler requestHandler = new LogoHandler(this);
    UserRequest requestClient = null;
    /**
     * Used both as the request id and as the tag value in sendRequest.
     */
    final int requestType = 32;

    /**
     * Returns false and leaves the view untouched when either argument is null.
     */
    boolean setTextSafely(TextView view, String text) {
        if (view == null || text == null)
            return false;
        view.setText(text);
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the reverse of the slide animation used on entry.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    /**
     * Created lazily and reused, so every request from this activity reports to the same
     * requestHandler.
     */
    UserRequest getRequestClient() {
        if (requestClient == null) {
            requestClient = new UserRequest(this, requestHandler);
        }
        return requestClient;
    }

    /**
     * 请求数据
     * @param cache
     */
    void loadRechargeData(boolean cache) {
        // payHelper is created on first use. The cache flag is sent as the text "true" or "false"
        // together with the user key prefix, and PayResultCallback receives the answer.
        if (payHelper == null) payHelper = new PayManager(this);
        if (payHelper != null) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("cache", "" + cache);
            map.put("user_id", UserSettings.getUserKeyPrefix());
            payHelper.getPayment2(new PayResultCallback(this), map);
        } else {
            showPageData(null);
        }
    }
}
