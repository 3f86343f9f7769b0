/*
 * Shows the products of one payment channel, chosen by the "type" extra inside the billing data of
 * the live RechargeActivity. For sms with a known number, it also shows the masked bound mobile
 * with a bind button. A receiver for "bind.mobile.success" is registered at the end of onCreate
 * and unregistered in onDestroy. A payment result under request 10664 opens RechargeActivityResult
 * with the channel details and returned extras. Go codes 4097 or 4098 from that screen close this
 * one and pass the result on.
 */
package com.velvinor.recharge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.velvinor.app.IydBaseActivity;

import com.velvinor.bookcity.LayoutUtils;
import com.velvinor.webview.CustomClientToWeb;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值形式确认
 */
public class RechargeActivityConfirm extends IydBaseActivity {
    BillingInfo pageData;
    PaymentChannel selectedOption;
    String type;
    String payId;

    TextView titleText;
    TextView subtitleText;
    View contentView;
    ListView listView;
    TextView tipText;
    TextView descText;
    private ScrollView scrollView;  
    private ListAdapter listAdapter;

    private LinearLayout bindContainer;
    private TextView bindTextView;
    private TextView bindHintText;
    private Button bindButton;

    private String bindMsg;
    private String mobile;
    
    /**
     * Listens for "bind.mobile.success"; it is registered by registerBindReceiver and removed in
     * onDestroy.
     */
    private final BroadcastReceiver bindReceiver = new PayResultReceiver(this);

    void registerBindReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("bind.mobile.success");
        registerReceiver(bindReceiver, filter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        
        // getWidth and getHeight give the default display size in pixels.
        Display display = this.getWindow().getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        titleText = (TextView) findViewById(R.id.billdetail_name);
        subtitleText = (TextView) findViewById(R.id.billlistnote);
        contentView = findViewById(R.id.loadingContainer);
        listView = (ListView) findViewById(R.id.paylist);
        tipText = (TextView) findViewById(R.id.paylistpromo);
        // Checked in both orientations: a 320x480 portrait or 480x320 landscape display gets 13sp
        // tip text, while a 480x800 display keeps the layout size.
        if((width <= 320 && height <= 480) || (width <= 480 && height <= 320)) {
            tipText.setTextSize(13);
        }
        descText = (TextView) findViewById(R.id.paylistnote);
        scrollView = (ScrollView) findViewById(R.id.scrollView);

        // Extras come from RechargeActivity.openConfirm, and bindMsg and mobile are present only
        // when that screen had binding info. type stays null if no extras arrive.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            type = extras.getString("type");
            bindMsg = extras.getString("bindMsg");
            mobile = extras.getString("mobile");
        }

        // Must follow reading the extras, because visibility is decided from type and mobile.
        bindViews();

        // The catch covers a destroyed RechargeActivity whose null instance makes this line throw.
        // The screen then finishes before the receiver is registered.
        try {
            pageData = RechargeActivity.instance.pageData;
            if (pageData != null) {
                selectedOption = pageData.findChannel(type);
            }
        } catch (Exception e) {
            finish();
            return;
        }

        refreshView();

        listView.setOnItemClickListener(new ConfirmItemClickListener(this));

        new BottomButtons(this).setPrimaryButton(
                new ConfirmCancelClickListener(this)).setSecondaryButton(
                new ConfirmSubmitClickListener(this));
        
        LayoutUtils.scrollToTop(scrollView);
        registerBindReceiver();
    }

    private void refreshView() {
        // Without data or a matching channel, the screen closes at once.
        if (selectedOption == null || pageData == null) {
            finish();
            LayoutUtils.scrollToTop(scrollView);
            return;
        }

        contentView.setVisibility(View.GONE);
        setTextSafely(titleText, selectedOption.title);

        setTextSafely(subtitleText, "请选择充值金额：");
        // The promo note is shown only when the group containing this type is of type "sms";
        // findGroupType must return non-null here.
        if (pageData.findGroupType(type).equals("sms")) {
            tipText.setVisibility(View.VISIBLE);
            setTextSafely(tipText, selectedOption.promoNote);
        }
        // desc is dereferenced directly, so it must be non-null; "\r\n" becomes "\n".
        String note = selectedOption.desc;
        note = note.replace("\r\n", "\n");
        setTextSafely(descText, note);

        PaymentProduct[] products = selectedOption.products;
        // Products are listed only when the array is non-empty.
        if (products != null && products.length > 0) {
            listAdapter = new RechargeArrayAdapter(this, products);
            listView.setAdapter(listAdapter);
            LayoutUtils.setListViewHeight(listView);
            listView.setVisibility(View.VISIBLE);
        }
        LayoutUtils.scrollToTop(scrollView);
    }

    /**
     * Opens the web screen with a JSON description of a bind-mobile page: its title, one "完成"
     * button that calls the page's client_doBindMobile function, and the page URL.
     */
    public static void openBindMobile(Context context) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("jsonInfo", buildBindMobileJson());
        intent.putExtras(bundle);
        intent.setClass(context, CustomClientToWeb.class);
        context.startActivity(intent);
    }

    /**
     * 初始化绑定手机号的视图
     */
    private void bindViews() {
        bindContainer = (LinearLayout) findViewById(R.id.pay_bind_mobile);
        bindTextView = (TextView) findViewById(R.id.bind_mobile_text);
        bindHintText = (TextView) findViewById(R.id.bind_mobile_hint);
        bindButton = (Button) findViewById(R.id.bind_mobile_btn);

        // The panel appears only for type "sms" with a non-empty mobile; otherwise both the panel
        // and the hint are hidden.
        if ("sms".equals(type) && !TextUtils.isEmpty(mobile)) {
            bindContainer.setVisibility(View.VISIBLE);
            bindHintText.setVisibility(View.VISIBLE);
            try {
                // Keeps characters 0–2 and 7–10, e.g. "12345678901" becomes "123****8901", and
                // anything past the eleventh character is dropped. A value shorter than 11 makes
                // substring throw, and then the unmasked number is shown.
                mobile = mobile.substring(0, 3) + "****" + mobile.substring(7, 11);
            } catch (Exception e) {
            }
            bindTextView.setText("当前绑定的手机号：" + mobile);
            bindHintText.setText(bindMsg);
            bindButton.setOnClickListener(new ConfirmButtonClickListener(this));
        } else {
            bindContainer.setVisibility(View.GONE);
            bindHintText.setVisibility(View.GONE);
        }
    }
    
    /**
     * Returns the JSON as text; on JSONException, the trace is printed and an empty string is
     * returned.
     */
    private static String buildBindMobileJson() {
        JSONObject obj;
        String jsonStr = "";

        try {
            obj = new JSONObject();
            obj.put("screenId", "normal");
            obj.put("screenType", "button");
            obj.put("screenDel", "none");
            obj.put("title", "绑定手机号");
            obj.put("closeConf", "false");
            
            JSONArray array = new JSONArray();
            JSONObject buttonObj = new JSONObject();
            buttonObj.put("name", "完成");
            buttonObj.put("type", "button");
            buttonObj.put("icon", "");
            buttonObj.put("jsFunc", "client_doBindMobile");
            array.put(0, buttonObj);
            obj.put("buttons", array);
            obj.put("url", "http://s.appserver.example/mobile/reader/bs/account/bindMobile");

            jsonStr = obj.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonStr;
    }

    /**
     * Returns false and leaves the view untouched when either argument is null.
     */
    boolean setTextSafely(TextView view, String text) {
        if (view == null || text == null)
            return false;
        view.setText(text);
        return true;
    }

    /**
     * Always finishes, including for go 4097.
     */
    void finishWithResult(int go, int result) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("go", go);
        bundle.putBoolean("editclear", true);
        intent.putExtras(bundle);
        setResult(result, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case 100:
                if (intent != null) {
                    // A missing "go" defaults to 4099 and is ignored; 4097 and 4098 forward the
                    // result and close this screen.
                    int go = intent.getIntExtra("go", 4099);
                    switch (go) {
                        case 4097:
                        case 4098:
                            setResult(resultCode, intent);
                            finish();
                            break;

                    }
                }
                break;
            case 10664:
                // A result for request 10664 is shown on the result screen.
                openResultPage(resultCode, intent);
                break;
        }
    }

    private void openResultPage(int resultCode, Intent data) {
        // Only result codes 1, 0, 2 and -2 open the result screen; any other code is ignored and
        // this screen stays open.
        if (resultCode == 1 || resultCode == 0 ||
        		 resultCode == 2 || resultCode == -2) {
            Intent intent = new Intent();
            intent.setClass(this, RechargeActivityResult.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            Bundle bundle = new Bundle();
            // Channel fields are added only when a channel was found. resultcode and payid are
            // always set, with payId passed as it stands, possibly null.
            if (selectedOption != null) {
                bundle.putString("type", selectedOption.type);
                bundle.putString("desc", selectedOption.desc);
                bundle.putString("title", selectedOption.title);
                bundle.putInt("estimated_result_time", selectedOption.estimatedResultTime);
            }
            
            bundle.putInt("resultcode", resultCode);
            bundle.putString("payid", payId);
            // Receipt, message and both tips are copied only when the payment step sent back an
            // Intent.
            if (data != null) {
                bundle.putString("receipt", data.getStringExtra("receipt"));
                bundle.putString("message", data.getStringExtra("message"));
                bundle.putString("tip1", data.getStringExtra("tip1"));
                bundle.putString("tip2", data.getStringExtra("tip2"));
            }

            intent.putExtras(bundle);
            // Request code 100 routes the result screen's go code back through the case above.
            startActivityForResult(intent, 100);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Exceptions are swallowed, which covers an onCreate that returned early without
            // registering the receiver.
            unregisterReceiver(bindReceiver);
        } catch (Exception e) {
        }
    }
}
