/*
 * Second-level screen that lists the payment channels of one card group. It finds the group by the
 * "flag" extra inside the billing data held by the live RechargeActivity, and closes itself when
 * either is missing. A tapped channel opens the input screen. When that screen returns go 4097 or
 * 4098, the result is passed up and this screen finishes too.
 */
package com.velvinor.recharge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.ui.ToastHelper;

import com.velvinor.bookcity.LayoutUtils;

import java.util.List;

/**
 * 二级充值页面，选择充值卡类型
 */
public class RechargeActivityCards extends IydBaseActivity {

    /**
     * Holds the same object as RechargeActivity.pageData, so this screen shows whatever that
     * activity last loaded.
     */
    BillingInfo pageData;
    PaymentGroup selectedItem;
    String flag;

    View loadingView;
    ListView listView;
    TextView titleText;
    TextView hintText;
    TextView tipText;
    
    private ScrollView scrollView;  

    private ListAdapter listAdapter;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);

        titleText = (TextView) findViewById(R.id.billdetail_name);
        hintText = (TextView) findViewById(R.id.billlistnote);
        loadingView = findViewById(R.id.loadingContainer);
        listView = (ListView) findViewById(R.id.paylist);
        tipText = (TextView) findViewById(R.id.paylistnote);
        scrollView = (ScrollView) findViewById(R.id.scrollView);

        listView.setOnItemClickListener(new CardItemClickListener(this));

        Bundle bundle = getIntent().getExtras();
        // getExtras must be non-null; RechargeActivity.openCards sets "flag" to the group type.
        flag = bundle.getString("flag");
        // Requires the main recharge screen to be alive: after its onDestroy, instance is null and
        // this dereference throws.
        pageData = RechargeActivity.instance.pageData;
        if (pageData != null) {
            selectedItem = pageData.findGroup(flag);
        }

        refreshView();

        new BottomButtons(this).setPrimaryButton(
                new CardRetryClickListener(this)).setSecondaryButton(
                new CardSubmitClickListener(this));
        
        LayoutUtils.scrollToTop(scrollView);
    }

    void refreshView() {
        // Without data or a matching group, the screen finishes at once.
        if (pageData == null || selectedItem == null) {
            finish();
            LayoutUtils.scrollToTop(scrollView);
            return;
        }

        loadingView.setVisibility(View.GONE);
        setTextSafely(titleText, selectedItem.title);

        setTextSafely(hintText, "请选择充值卡类型：");
        
        // Only digital card groups get the fixed instructions text; other groups repeat their
        // title as the tip.
        if (selectedItem.type.equals("digital_cards")) {
            setTextSafely(tipText, "1、请仔细核对您的充值卡是否与选择的充值方式一致，以免选择错误，给您造成不必要的损失。\n" +
                    "2、请您保留充值卡，确认充值到账后再丢弃充值卡。\n" +
                    "3、充值中遇到问题，请致电悦书客服4000000000，客服电话按市话费标准收取，无长途费。\n" +
                    "4、悦书客服QQ：10000000\n");
        } else {
            setTextSafely(tipText, selectedItem.title);
        }

        List<PaymentChannel> channels = selectedItem.channels;
        // The adapter gets the whole group, and the list is shown only when the group has
        // channels.
        if (channels != null && channels.size() > 0) {
            listAdapter = new RechargeGroupAdapter(this, selectedItem);
            listView.setAdapter(listAdapter);
            LayoutUtils.setListViewHeight(listView);
            listView.setVisibility(View.VISIBLE);
        }
        
        LayoutUtils.scrollToTop(scrollView);
    }

    boolean setTextSafely(TextView view, String text) {
        if (view == null || text == null)
            return false;
        view.setText(text);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case 100:
                if (intent != null) {
                    // A missing "go" defaults to 4099 and is ignored. Unlike in RechargeActivity,
                    // both 4097 and 4098 are forwarded here.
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
            // Toasts the request code with a sent or failed message, depending on whether the
            // result is RESULT_OK.
            case 10664:
                if (resultCode == Activity.RESULT_OK) {
                    ToastHelper.makeText(this, requestCode + "发送成功",
                            Toast.LENGTH_LONG).show();
                } else {
                    ToastHelper.makeText(this, requestCode + "发送失败",
                            Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Unlike RechargeActivity.finishWithResult, this always finishes, including for go 4097.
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

    /**
     * Opens RechargeActivityInput, not the confirm screen, passing the channel type and the group
     * flag; its answer returns through request code 100.
     */
    final void openConfirm(PaymentChannel pc) {
        System.out.println("__devlog__ IntentConfirmList");
        Intent intent = new Intent();
        intent.setClass(this, RechargeActivityInput.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra("type", pc.type);
        intent.putExtra("flag", flag);
        startActivityForResult(intent, 100);
    }
}
