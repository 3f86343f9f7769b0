/*
 * Screen for entering a recharge card's number and password. onCreate reads the "flag" and "type"
 * extras and looks up a payment group and channel in the billing data shared through
 * RechargeActivity.instance. refreshViews then fills the card and product grids and the
 * description from that channel. submitRecharge passes the entered credentials to
 * RechargeActivity.instance.payHelper. Results arriving with request code 10664 go to
 * handleRechargeResult, which may open RechargeActivityResult with request code 100. That screen's
 * "go" and "editclear" extras decide whether this screen finishes or clears its fields.
 */
package com.velvinor.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.ui.ToastHelper;
import com.velvinor.bookcity.LayoutUtils;
import com.velvinor.user.UserSettings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 充值卡充值输入卡号密码界面
 */
public class RechargeActivityInput extends IydBaseActivity {

    /**
     * Shared billing data taken from RechargeActivity.instance.pageData in onCreate; groups and
     * channels are looked up in it by name.
     */
    BillingInfo repository;

    /**
     * Channel whose title, description and products are shown and forwarded to the result screen;
     * refreshViews reads its desc, so it must be set before that call.
     */
    PaymentChannel category;

    /**
     * Set only for the "recharge_cards" flag; null for "digital_cards", so refreshViews skips the
     * card grid and takes the title from the channel instead.
     */
    PaymentGroup cardGroup;

    /**
     * Products of the current channel; submitRecharge indexes this array with selectedIndex.
     */
    PaymentProduct[] items;

    // 图标列表控件
    GridView cardGrid;

    GridView itemGrid;

    View cardSection;

    View itemSection;

    // 当前选中图标
    int selectedIndex = -1;

    int selectedItemIndex = -1;

    /**
     * Built on the first refresh and reused on later ones.
     */
    private ListAdapter cardAdapter;

    ListAdapter itemAdapter;

    // 详情控件
    TextView descText;

    private ScrollView scrollView;

    EditText cardNumberInput;

    EditText passwordInput;

    TextView titleText;

    TextView titleView;

    /**
     * Passed to both grid adapters and receives message 201 from notifySelection.
     */
    Handler handler = new InputHandler(this);

    Button submitButton;

    Button cancelButton;

    /**
     * Stores the go code and editclear=true, which are the two extras onActivityResult reads for
     * request 100, then sets the result and closes.
     */
    void finishWithResult(int go, int resultCode) {
        final Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("go", go);
        bundle.putBoolean("editclear", true);
        intent.putExtras(bundle);
        setResult(resultCode, intent);
        finish();
    }

    private void handleRechargeResult(int paymentResult, Intent result) {
        // Result codes 1, 0, 2 and -2 count as success; any other code, for example -1, only shows
        // the returned message, if there is one.
        boolean success = paymentResult == 1
                || paymentResult == 0 || paymentResult == 2
                || paymentResult == -2;
        if (success) {
            Intent intent = new Intent();
            intent.setClass(RechargeActivityInput.this, RechargeActivityResult.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle b = new Bundle();
            b.putString("type", category.type);
            b.putString("desc", category.desc);
            b.putString("title", category.title);
            b.putInt("estimated_result_time", category.estimatedResultTime);
            b.putInt("resultcode", paymentResult);
            // Result extras are optional; with a null intent the result screen gets only the
            // channel fields and the result code.
            if (result != null) {
                b.putString("receipt", result.getStringExtra("receipt"));
                b.putString("message", result.getStringExtra("message"));
                b.putString("tip1", result.getStringExtra("tip1"));
                b.putString("tip2", result.getStringExtra("tip2"));
            }
            intent.putExtras(b);
            // Request code 100 routes the result screen's reply back to the first case of
            // onActivityResult.
            startActivityForResult(intent, 100);
        } else {
            if (result != null) {
                String message = result.getStringExtra("message");
                if (message != null && !"".equals(message)) {
                    ToastHelper.makeText(this, message, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * 提交卡号和密码
     */
    final void submitRecharge() {
        String cardnum = this.cardNumberInput.getText().toString();
        String cardpass = this.passwordInput.getText().toString();

        // Both fields must be non-empty before anything is sent.
        if (cardnum.equals("") || cardpass.equals("")) {
            ToastHelper.makeText(this, "卡号或密码不能为空", Toast.LENGTH_LONG).show();
            return;
        }

        // With no products or no selected product, nothing is submitted and no message is shown.
        if (this.items != null && selectedIndex >= 0 && selectedIndex < this.items.length) {
            PaymentProduct product = this.items[selectedIndex];
            // The selected product's id is the key passed to pay2, and the card details travel in
            // the map.
            String key = product.id;

            Map<String, String> map = new HashMap<String, String>();
            map.put("cardnum", cardnum);
            map.put("cardpass", cardpass);
            map.put("channel_type", UserSettings.getChannelType());
            map.put("channel_id", UserSettings.getChannelId());
            RechargeActivity.instance.payHelper.pay2(RechargeActivityInput.this, key, map);
        }
    }

    void refreshViews() {
        if (cardGroup != null) {
            // 更新标题
            setTextIfPresent(this.titleText, cardGroup.title);

            // 刷新列表
            List<PaymentChannel> categories = cardGroup.channels;
            // Each adapter is built once, so later refreshes reattach the same adapter.
            if (cardAdapter == null) {
                PaymentRadioAdapter adapter = new PaymentRadioAdapter(this, handler, categories);
                cardAdapter = adapter;
            }
            cardGrid.setAdapter(cardAdapter);
            LayoutUtils.setGridViewHeight(cardGrid);
            cardSection.setVisibility(View.VISIBLE);
        }

        if (this.category != null) {
            PaymentProduct[] items = this.category.products;

            if (items != null && items.length > 0) {
                if (itemAdapter == null) {
                    PaymentRadioAdapter adapter = new PaymentRadioAdapter(this, handler, items);
                    itemAdapter = adapter;
                }
                itemGrid.setAdapter(itemAdapter);
                LayoutUtils.setGridViewHeight(itemGrid);
                itemSection.setVisibility(View.VISIBLE);
            }

            // Sends the current selection as message 201; the handler processes it after this
            // method returns, because sendMessage only queues it.
            notifySelection(selectedIndex);
        }

        // The channel title is used only when there is no group title to show.
        if (cardGroup == null && category != null) {
            setTextIfPresent(this.titleText, this.category.title);
        }

        // Windows line breaks in the description are turned into plain newlines before display.
        String desc = this.category.desc.replace("\r\n", "\n");
        setTextIfPresent(this.descText, desc);

        LayoutUtils.scrollToTop(this.scrollView);
    }

    void notifySelection(int checkedId) {
        Message msg = new Message();
        msg.what = 201;
        msg.arg1 = checkedId;
        handler.sendMessage(msg);
    }

    /**
     * Returns true only when both the view and the text are non-null and the text was applied.
     */
    boolean setTextIfPresent(TextView textView, String text) {
        if (textView != null && text != null) {
            textView.setText(text);
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case 100: {
                if (intent != null) {
                    // A missing "go" defaults to 0x1003, which keeps this screen open and then
                    // checks editclear. The other two known codes pass the result up and finish;
                    // execution still continues to the editclear check. Any other code returns
                    // before the fields are cleared.
                    int go = intent.getIntExtra("go", 0x1003);
                    switch (go) {
                        case 0x1001:
                            setResult(resultCode, intent);
                            finish();
                            break;
                        case 0x1002:
                            setResult(resultCode, intent);
                            finish();
                            break;
                        case 0x1003:
                            break;
                        default:
                            return;
                    }
                    boolean editClear = intent.getBooleanExtra("editclear", false);
                    if (editClear) {
                        this.cardNumberInput.setText("");
                        this.passwordInput.setText("");
                    }
                }
            }
                break;
            // The result code is forwarded unchanged as the payment result.
            case 10664:
                handleRechargeResult(resultCode, intent);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_input);

        this.cardSection = findViewById(R.id.recharge_input_cardgrid_section);
        this.itemSection = findViewById(R.id.recharge_input_itemgrid_section);
        this.cardGrid = (GridView) findViewById(R.id.recharge_input_cardgrid);
        this.itemGrid = (GridView) findViewById(R.id.recharge_input_itemgrid);
        this.scrollView = (ScrollView) findViewById(R.id.recharge_input_scrollview);
        this.titleView = (TextView) findViewById(R.id.recharge_item_title_text);
        this.cardNumberInput = (EditText) findViewById(R.id.recharge_item_cardnumber_edit);
        this.passwordInput = (EditText) findViewById(R.id.recharge_item_cardpassword_edit);
        this.descText = (TextView) findViewById(R.id.recharge_item_detail_text);
        this.titleText = (TextView) findViewById(R.id.recharge_card_title);
        this.submitButton = (Button) findViewById(R.id.recharge_input_ok);
        this.cancelButton = (Button) findViewById(R.id.recharge_input_cancel);

        // The submit and cancel buttons and both input fields get listeners that keep a reference
        // to this activity.
        this.submitButton.setOnClickListener(new ClearFirstFieldListener(this));
        cancelButton.setOnClickListener(new ClearSecondFieldListener(this));

        cardNumberInput.addTextChangedListener(new FirstFieldWatcher(this));
        passwordInput.addTextChangedListener(new SecondFieldWatcher(this));

        findViewById(R.id.right_button).setOnClickListener(new InputSubmitClickListener(this));

        Bundle bundle = getIntent().getExtras();
        // The "flag" selects the group; the "type" selects the channel only for digital cards.
        String type = bundle.getString("type");
        String paygroup = bundle.getString("flag");

        this.repository = RechargeActivity.instance.pageData;
        // If either the shared data or the flag is missing, no lookup or refresh happens.
        if (repository != null && paygroup != null) {
            if (paygroup.equals("recharge_cards")) {
                this.cardGroup = repository.findGroup(paygroup);

                // For recharge cards, the first channel in the group becomes the initial channel,
                // replacing the passed type.
                type = ((PaymentChannel) this.cardGroup.channels.get(0)).type;
                this.category = this.repository.findChannel(type);

                this.items = this.category.products;
                refreshViews();
            } else if (paygroup.equals("digital_cards")) {
                this.cardGroup = null;

                this.category = this.repository.findChannel(type);
                this.items = this.category.products;
                refreshViews();
            } else {
                // Any other flag closes the screen immediately, so the bottom buttons are never
                // set up.
                finish();
                return;
            }
        }

        BottomButtons buttons = new BottomButtons(this);
        buttons.setPrimaryButton(new InputRetryClickListener(this)).setSecondaryButton(
                new InputPayClickListener(this));
        // Scrolls to the top again after the bottom buttons are added.
        LayoutUtils.scrollToTop(scrollView);
    }
}
