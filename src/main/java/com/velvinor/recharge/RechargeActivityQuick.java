/*
 * Runs a quick-recharge screen for a book order. It reads an order JSON from the launching intent
 * and shows the order summary, then asks PayManager for payment groups. It builds up to four group
 * buttons, and for the chosen group shows either a product list or a card-number form. A payment
 * goes out through pay2, and its outcome comes back in onActivityResult. Pending outcomes are
 * polled through a Timer task and delayed Handler messages until a deadline, and then a result
 * page is shown. The methods share the parsed rechargeData, the
 * selectedPackage/selectedIndex/itemIndex triple, resultCode and the tip texts, and finishRecharge
 * reports RESULT_OK or RESULT_CANCELED from resultOk.
 */
package com.velvinor.recharge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.paymgr.core.PayManager;
import cn.velvinor.service.net.UserRequest;
import cn.velvinor.service.util.CommonUtils;
import cn.velvinor.ui.LoadingDialog;
import cn.velvinor.ui.ToastHelper;

import com.velvinor.bookcity.LayoutUtils;
import com.velvinor.iyd.ScreenMetrics;
import com.velvinor.user.UserSettings;
import com.velvinor.webview.ClientToWeb;
import com.miverel.sunshinereader.logo.BookApiParams;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 快速充值界面
 */
public class RechargeActivityQuick extends IydBaseActivity
{
    /**
     * Reset to 1 in onActivityResult each time a payment result arrives.
     */
    int stage = 1;
    String points;
    String remainBalance;
    String bookName;
    String chapterInfo;
    String fromChapter;
    String toChapter;
    String packType;
    String message;
    String rechargeInfo;
    UserRequest httpClient = null;
    ProgressDialog progressDialog = null;
    private TimerTask pollTask = null;
    /**
     * Absolute time in milliseconds, set in onActivityResult to now plus the channel's estimated
     * wait. isExpired compares against it; while it is still 0, isExpired returns true.
     */
    long deadline;
    /**
     * Set true by showResult and false by showPackageOptions. loadRechargeOptions checks it
     * together with resultCode 2 to decide whether to queue another poll.
     */
    boolean resultShown = false;
    /**
     * JSON string from the result intent's "receipt" extra. confirmPayment reads its
     * "receipt_data" and "type" keys.
     */
    String receipt = null;
    String resultMessage = null;
    String tipOne = null;
    String tipTwo = null;
    /**
     * Taken from the "orderid" intent extra and sent in the verification request built by
     * confirmPayment.
     */
    String orderId;
    boolean resultOk;
    /**
     * Index into rechargeData.groups, the payment group whose button is active.
     */
    int selectedPackage;
    /**
     * Index into the selected group's channels, read by getBookItem callers.
     */
    int selectedIndex;
    /**
     * Index into the selected channel's products array; submitCard uses it to pick the product id.
     */
    int itemIndex;
    /**
     * The last payment target and its parameters, kept so retryPendingPayment can resubmit them.
     */
    String payUrl;
    Map payParams;
    String position = "";
    /**
     * Set true in onCreate and from the first argument of each sendPollMessage call.
     */
    boolean pollingActive;
    private Timer pollTimer = null;

    int resultCode;

    /**
     * Used both as the tag argument to buildTaggedParams and as the response message code in
     * loadRechargeOptions.
     */
    final int rechargeType = 32;
    final int msgQueryWhat = 1690;
    /**
     * Response code for the payment verification request posted by confirmPayment.
     */
    final int msgPayWhat = 1691;
    final int msgLoadWhat = 524544;
    /**
     * Message code of the delayed poll messages posted by sendPollMessage.
     */
    final int msgPollWhat = 524545;
    final int msgResultWhat = 524546;

    final boolean isAuto = true;

    String orderUrl = "http://s.bookapp.example/mobile/webServer/openBillingUserInfo";
    BillingInfo rechargeData;

    /**
     * Returns the channel at channelIndex inside group groupIndex, or null when any step throws.
     * That covers null groups, an index out of range and a failed cast. For example, with two
     * groups, getBookItem(3, 0) throws IndexOutOfBoundsException, which is caught, and null is
     * returned. Callers check for null before use.
     */
    PaymentChannel getBookItem(int groupIndex, int channelIndex) {
        PaymentChannel channel = null;

        try {
            PaymentGroup group = (PaymentGroup)this.rechargeData.groups.get(groupIndex);
            channel = (PaymentChannel)group.channels.get(channelIndex);
        } catch (Exception e) {
            ;
        }

        return channel;
    }

    PayManager paymentManager;
    /**
     * Filled in onCreate with "iydpay-data" and "user_id", passed to requestOrder, then cleared
     * and set to null in onDestroy.
     */
    Map extraParams = new HashMap();
    private LinearLayout buttonContainer;
    private LinearLayout orderInfoLayout;
    private LinearLayout bookCountLayout;
    private LinearLayout cardLayout;
    private LinearLayout chooseLayout;
    private LinearLayout confirmLayout;
    private LinearLayout bottomLayout;
    private LinearLayout footerLayout;
    private TextView titleText;

    /**
     * 正文区域顶部的订单摘要
     */
    private TextView userIdText;
    TextView remainText;
    private TextView bookNameText;
    private TextView bookLabel;
    private TextView chapterText;
    private TextView pointText;

    private TextView tipText;
    TextView hintText;
    TextView smsTipText;
    TextView cardTipText;
    Button smsButton;
    private ImageButton backButton;

    ListView itemList;
    ProgressBar progressBar;
    GridView cardGrid;
    GridView bookGrid;
    TextView noticeText;
    EditText cardNumberInput;
    EditText cardPassInput;
    Button submitButton;
    Button cancelButton;
    Button historyButton;
    Button confirmButton;
    ScrollView scrollView;
    RelativeLayout resultLayout;
    ImageView resultIcon;
    TextView resultText;
    Button retryButton;
    Button resultContinueButton;

    private TextView descText;
    private TextView detailText;
    private TextView subtitleText;

    /**
     * 广播接收
     */
    private final BroadcastReceiver bindReceiver;
    LoadingDialog loadingDialog;
    /**
     * Receives the delayed poll messages and, because getHttpClient passes it to UserRequest, the
     * HTTP responses as well.
     */
    final Handler handler;

    public RechargeActivityQuick()
    {
        super();
        // Both final fields are built in the constructor so they exist before onCreate registers
        // the receiver or posts any message.
        bindReceiver = new ReloadReceiver(this);
        handler = new QueryResultHandler(this);
    }

    /**
     * 主动查询支付结果
     */
    private void schedulePoll(long delayMs) {
        if (pollTimer == null) {
            pollTimer = new Timer();
        }
        if (pollTimer != null) {
            if (pollTask != null) {
                pollTask.cancel();
            }
            pollTask = new QueryTimerTask(this);
            pollTimer.schedule(pollTask, delayMs);
            System.out.println("dev queryTask :" + delayMs + "ms");
        }
    }

    /**
     * 初始化各控件
     *
     * @param userInfo 充值对象信息
     */
    private void initViews(String userInfo) {
        buttonContainer = (LinearLayout) findViewById(R.id.button_container);
        orderInfoLayout = (LinearLayout) findViewById(R.id.orderInfoLayout);
        cardLayout = (LinearLayout) findViewById(R.id.cardLayout);
        titleText = (TextView) findViewById(R.id.titleText);
        subtitleText = (TextView) findViewById(R.id.subtitleText);
        userIdText = (TextView) findViewById(R.id.userIDText);
        remainText = (TextView) findViewById(R.id.remainText);
        bookNameText = (TextView) findViewById(R.id.bookText);
        bookLabel = (TextView) findViewById(R.id.txtBookName);
        chapterText = (TextView) findViewById(R.id.chapterText);
        pointText = (TextView) findViewById(R.id.pointText);
        tipText = (TextView) findViewById(R.id.tipText);
        smsTipText = (TextView) findViewById(R.id.otherItems);
        cardTipText = (TextView) findViewById(R.id.cardItems);
        smsButton = (Button) findViewById(R.id.smsBtn);
        hintText = (TextView) findViewById(R.id.hintText);
        hintText.setVisibility(View.INVISIBLE);
        bookCountLayout = (LinearLayout) findViewById(R.id.bookCount);
        footerLayout = (LinearLayout) findViewById(R.id.footer);
        bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
        descText = (TextView) findViewById(R.id.descText);
        detailText = (TextView) findViewById(R.id.detailText);
        itemList = (ListView) findViewById(R.id.itemList);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        cardGrid = (GridView) findViewById(R.id.cardGrid);
        bookGrid = (GridView) findViewById(R.id.bookGrid);
        noticeText = (TextView) findViewById(R.id.noticeText);
        cardNumberInput = (EditText) findViewById(R.id.cardNo);
        cardPassInput = (EditText) findViewById(R.id.cardPwd);
        submitButton = (Button) findViewById(R.id.submitBtn);
        cancelButton = (Button) findViewById(R.id.cancelBtn);
        historyButton = (Button) findViewById(R.id.historyBtn);
        cancelButton.setOnClickListener(new ClearFirstInputClickListener(this));
        historyButton.setOnClickListener(new ClearSecondInputClickListener(this));
        cardNumberInput.addTextChangedListener(new FirstInputWatcher(this));
        cardPassInput.addTextChangedListener(new SecondInputWatcher(this));
        chooseLayout = (LinearLayout) findViewById(R.id.chooseLayout);
        chooseLayout.setVisibility(View.VISIBLE);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        scrollView.setBackgroundColor(Color.TRANSPARENT);
        resultLayout = (RelativeLayout) findViewById(R.id.resultLayout);
        resultIcon = (ImageView) findViewById(R.id.resultIcon);
        resultText = (TextView) findViewById(R.id.resultText);
        retryButton = (Button) findViewById(R.id.OtherRecharge);
        resultContinueButton = (Button) findViewById(R.id.continueBuy);
        confirmLayout = (LinearLayout) findViewById(R.id.confirmLayout);
        confirmButton = (Button) findViewById(R.id.confirmBtn);
        confirmButton.setOnClickListener(new ActionClickListener(this));
        backButton = (ImageButton) findViewById(R.id.backBtn);
        backButton.setOnClickListener(new ShowQueryClickListener(this));
        backButton.setImageResource(R.drawable.close);

        try
        {
            JSONObject json = new JSONObject(userInfo);
            // The nested object is re-serialised with indent 1. onCreate forwards this string
            // under "iydpay-data".
            rechargeInfo = json.getJSONObject("rechareInfo").toString(1);
            remainBalance = json.getString("remain");
            fromChapter = json.getJSONObject("order").getString("from");
            toChapter = json.getJSONObject("order").getString("to");
            points = json.getJSONObject("order").getString("point");
            bookName = json.getJSONObject("order").getString("bookName");
            // For example, size "20", from "1" and to "20" give "共20章(1-20)".
            chapterInfo = "共" + json.getJSONObject("order").getString("size") + "章" + "(" + fromChapter + "-"
                + toChapter + ")";
            packType = json.getJSONObject("order").getString("packType");
            message = json.getString("msg");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        userIdText.setText(UserSettings.getUserKeyPrefix());
        remainText.setText(remainBalance);
        bookNameText.setText(bookName);
        smsButton.setOnClickListener(new ConfirmClickListener(this));
        tipText.setText("图书将保存到bookapp.example，重复下载不收费");

        // A "full" pack hides the chapter-count row; any other packType, including null, shows it.
        if ("full".equals(packType))
        {
            bookLabel.setText("订购图书：");
            bookCountLayout.setVisibility(View.GONE);
        }
        else
        {
            bookLabel.setText("图书：");
            bookCountLayout.setVisibility(View.VISIBLE);
        }

        chapterText.setText(chapterInfo);
        pointText.setText(points);
        // Starts with only the choose layout visible; showOrderDetails or showPackageOptions
        // reveal the order and confirm sections later.
        orderInfoLayout.setVisibility(View.GONE);
        confirmLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        footerLayout.setVisibility(View.GONE);
        titleText.setText("");
    }

    /**
     * 发起支付
     *
     * @param url  URL
     * @param parm 参数
     */
    void submitPayment(String url, Map parm) {
        showLoading("");
        payUrl = url;
        payParams = parm;
        paymentManager.pay2(this, payUrl, payParams);
    }

    /**
     * 请求充值方式
     *
     * @param extraParams 订单参数
     * @param isDialog    是否显示进度条
     */
    void requestOrder(Map extraParams, boolean isDialog) {
        if (this.rechargeData.groups != null) {
            this.rechargeData.groups.clear();
            this.rechargeData.groups = null;
        }
        if (isDialog) {
            loadingDialog.show();
        }
        paymentManager.getPayment2(new QuickPayCallback(this), extraParams);
    }

    /**
     * Records whether polling is active, then posts msgPollWhat carrying resultCode in arg1 after
     * delayMs. onDestroy removes any such message still queued.
     */
    final void sendPollMessage(boolean resent, int resultCode, long delayMs) {
        this.pollingActive = resent;
        Message msg = new Message();
        msg.what = this.msgPollWhat;
        msg.arg1 = resultCode;
        this.handler.sendMessageDelayed(msg, delayMs);
    }

    /**
     * 选择充值金额
     *
     * @param index 充值选项
     */
    void selectOption(int index) {
        selectedIndex = index;
        PaymentChannel channel = getBookItem(selectedPackage, selectedIndex);
        if (channel != null && channel.desc != null) {
            String descInfo = channel.desc.replace("\r\n", "\n");
            detailText.setText(descInfo);
            refreshBookGrid();
            scrollView.scrollBy(0, 0);
        }
    }

    /**
     * 充值方式选择
     *
     * @param key 充值方式
     */
    void showPackageOptions(int key) {
        showProgressDialog(null);
        int icon = -1;
        String label = "";

        resultShown = false;
        resultLayout.setVisibility(View.GONE);
        orderInfoLayout.setVisibility(View.VISIBLE);
        confirmLayout.setVisibility(View.VISIBLE);
        titleText.setText("订单信息确认");

        int count = getVisibleButtonCount();
        buttonContainer.setVisibility(View.VISIBLE);
        scrollView.setBackgroundColor(Color.LTGRAY);

        int i;
        View acctTypeBtn;
        for (i = 0; i < count; ++i) {
            acctTypeBtn = buttonContainer.findViewWithTag("button" + i);
            if (acctTypeBtn != null) {
                acctTypeBtn.setEnabled(key != i);
            }
        }

        selectedPackage = key;
        // When groups is non-null, key must be a valid index, because this get is not guarded.
        if (this.rechargeData.groups != null && this.rechargeData.groups.get(key) != null) {
            label = ((PaymentGroup) this.rechargeData.groups.get(key)).type;
            // Only iap, iap-rlw, unicom_vac and telecom-app take the group's icon resource; every
            // other type keeps icon -1.
            if (!label.equals("iap") && !label.equals("iap-rlw")) {
                if (label.equals("unicom_vac")) {
                    icon = ((PaymentGroup) this.rechargeData.groups.get(key)).iconResId;
                } else if (label.equals("telecom-app")) {
                    icon = ((PaymentGroup) this.rechargeData.groups.get(key)).iconResId;
                }
            } else {
                icon = ((PaymentGroup) this.rechargeData.groups.get(key)).iconResId;
            }

            if (label.equals("sms")) {
                smsTipText.setVisibility(View.GONE);
                cardTipText.setVisibility(View.GONE);
                smsButton.setVisibility(View.GONE);
            } else {
                smsTipText.setVisibility(View.GONE);
                cardTipText.setVisibility(View.GONE);
                smsButton.setVisibility(View.GONE);
            }
        }

        // When groups is null, label is still "", and that is what gets checked here.
        if (this.rechargeData.isSupportedType(label)) {
            this.itemList.setVisibility(View.VISIBLE);
            this.cardLayout.setVisibility(View.GONE);
            PaymentChannel group = getBookItem(key, 0);
            // With no products the method returns here, which also skips the scroll-to-top and
            // keyboard hiding at the end.
            if (group == null || group.products == null || group.products.length <= 0) {
                return;
            }
            String[] products = new String[group.products.length];
            String[] productDesc = new String[group.products.length];

            for(i = 0; i < products.length; ++i) {
                products[i] = group.products[i].title;
                productDesc[i] = group.products[i].desc;
            }

            new QuickRechargeAdapter(this, itemList, products, productDesc, icon);
            LayoutUtils.setListViewHeight(this.itemList);

            this.itemList.setOnItemClickListener(new PackageItemClickListener(this, group));
            // With exactly one product, descText shows the promo note for "sms" and that product's
            // desc otherwise. With several products it appears only for "sms" with a promo note.
            if (products.length == 1) {
                this.descText.setVisibility(View.VISIBLE);
                if (label.equals("sms")) {
                    if (group.promoNote != null) {
                        String text = group.promoNote.replace("\r\n", "\n");
                        this.descText.setText(text);
                    }
                } else {
                    String text = group.products[0].desc.replace("\r\n", "\n");
                    this.descText.setText(text);
                }
            } else if (label.equals("sms")) {
                if (group.promoNote != null) {
                    this.descText.setVisibility(View.VISIBLE);
                    String text = group.promoNote.replace("\r\n", "\n");
                    this.descText.setText(text);
                }
            } else {
                this.descText.setVisibility(View.GONE);
            }

            if (group.desc != null) {
                String descInfo = group.desc.replace("\r\n", "\n");
                this.detailText.setText(descInfo);
            }
        } else if (label.equals("recharge_cards") || label.equals("digital_cards")) {
            this.itemList.setVisibility(View.GONE);
            this.cardLayout.setVisibility(View.VISIBLE);
            this.descText.setVisibility(View.GONE);
            cardGrid.setAdapter(new OptionRadioAdapter(this));
            LayoutUtils.setGridViewHeight(this.cardGrid);
            this.submitButton.setOnClickListener(new SubmitClickListener(this));
            PaymentChannel channel = getBookItem(key, selectedIndex);
            if (channel != null) {
                if (channel.desc != null) {
                    String descInfo = channel.desc.replace("\r\n", "\n");
                    detailText.setText(descInfo);
                }
            }
        }

        LayoutUtils.scrollToTop(scrollView);
        this.hideKeyboard();
    }

    /**
     * 可显示的充值方式数量
     *
     * @return 充值方式数量，最多4个
     */
    private int getVisibleButtonCount() {
        int count = this.getPackageCount();
        return count <= 4 ? count : 4;
    }

    /**
     * 获取充值列表总数
     *
     * @return 充值选项
     */
    private int getPackageCount() {
        int count = 0;

        try {
            count = this.rechargeData.groups.size();
        } catch (Exception e) {
            ;
        }

        return count;
    }

    /**
     * 获取充值选项总数
     *
     * @param key 充值方式
     * @return 充值选项
     */
    int getItemCount(int key) {
        int count = 0;

        try {
            count = ((PaymentGroup) rechargeData.groups.get(key)).channels.size();
        } catch (Exception e) {
            ;
        }

        return count;
    }

    /**
     * 注册广播事件
     */
    private void registerBindReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("bind.mobile.success");
        this.registerReceiver(this.bindReceiver, filter);
    }

    /**
     * 显示/隐藏 进度条
     *
     * @param message 消息
     */
    private void showProgressDialog(String message) {
        if (message == null) {
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
        } else {
            if (this.progressDialog == null) {
                this.progressDialog = new ProgressDialog(this);
                this.progressDialog.setCancelable(false);
                this.progressDialog.setIndeterminate(true);
                this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            }

            this.progressDialog.setMessage(message);
            if (!this.progressDialog.isShowing()) {
                this.progressDialog.show();
            }
        }

    }

    /**
     * 充值卡类型名称
     *
     * @param cardType 充值卡类型
     * @return 显示名称
     */
    final String getCardName(String cardType) {
        if (cardType.equals("easyown")) {
            return "移动";
        }
        if (cardType.equals("cucard")) {
            return "联通";
        }
        if (cardType.equals("ctcard")) {
            return "电信";
        }
        if (cardType.equals("jiuyou")) {
            return "久游卡";
        }
        if (cardType.equals("junnet")) {
            return "骏卡";
        }
        if (cardType.equals("netease")) {
            return "网易卡";
        }
        if (cardType.equals("qqcard")) {
            return "QQ卡";
        }
        if (cardType.equals("sndacard")) {
            return "盛大卡";
        }
        if (cardType.equals("sohu")) {
            return "搜狐卡";
        }
        if (cardType.equals("tianhong")) {
            return "天宏卡";
        }
        if (cardType.equals("tianxia")) {
            return "天下卡";
        }
        if (cardType.equals("wanmei")) {
            return "完美卡";
        }
        if (cardType.equals("zhengtu")) {
            return "征途卡";
        }
        if (cardType.equals("zongyou")) {
            return "纵游卡";
        }
        return "其他卡";
    }

    /**
     * Hides the balance, shows the progress bar and posts a request whose response arrives on the
     * handler under rechargeType. If the result page is showing with code 2, a poll message
     * follows after 10 ms with pollingActive false.
     */
    final void loadRechargeOptions() {
        this.remainText.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.VISIBLE);
        getHttpClient().postPage("http://z.bookapp.example/mobile/serverx/android/5.8",
            BookApiParams.buildTaggedParams(String.valueOf(this.rechargeType)), this.rechargeType);
        if (this.resultShown && 2 == this.resultCode) {
            this.sendPollMessage(false, 1, 10L);
        }
    }

    /**
     * 显示订单信息
     */
    final void showOrderDetails() {
        this.chooseLayout.setVisibility(View.GONE);
        this.resultLayout.setVisibility(View.GONE);
        this.orderInfoLayout.setVisibility(View.VISIBLE);
        this.confirmLayout.setVisibility(View.VISIBLE);
        this.bottomLayout.setVisibility(View.VISIBLE);
        this.footerLayout.setVisibility(View.VISIBLE);
        this.hintText.setVisibility(View.VISIBLE);
        this.titleText.setText("订单信息确认");

        int count = this.getVisibleButtonCount();
        if (count > 0) {
            // Width 10 with weight 1 makes the buttons share the row equally. The 1-pixel divider
            // is inset 8 dp at top and bottom.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(10, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);
            LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);

            lineParams.setMargins(0, ScreenMetrics.dpToPx(8), 0, ScreenMetrics.dpToPx(8));

            this.buttonContainer.removeAllViews();

            XmlResourceParser xmlResourceParser;
            for (int i = 0; i < count; ++i) {
                Button button = new Button(this);

                // If the group or its title cannot be read, the button is still added but left
                // without text.
                try {
                    PaymentGroup e = (PaymentGroup) this.rechargeData.groups.get(i);
                    String t = this.rechargeData.getGroupTitle(e);
                    button.setText(t);
                } catch (Exception e) {
                    ;
                }

                button.setBackgroundResource(R.drawable.ceiling_shape_message);
                button.setLayoutParams(layoutParams);
                // A fresh parser per button, closed in finally so it is released even when parsing
                // throws.
                xmlResourceParser = this.getResources().getXml(R.color.activity_onoffbtn_select);

                try {
                    ColorStateList colorStateList = ColorStateList.createFromXml(this.getResources(), xmlResourceParser);
                    button.setTextColor(colorStateList);
                } catch (XmlPullParserException e ) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    xmlResourceParser.close();
                }

                button.setTextSize(14.0F);
                button.setMaxLines(2);
                button.setPadding(0, 0, 0, 0);
                button.setMinHeight(CommonUtils.sp2px(this, 14.0F));
                // showPackageOptions finds the buttons again through this tag, so the tag format
                // must match "button" + index there.
                button.setTag("button" + i);
                button.setOnClickListener(new QuickOptionClickListener(this, i));

                this.buttonContainer.addView(button);

                // Dividers go only between buttons; for example, 3 groups give button, divider,
                // button, divider, button, five children in all.
                if (i < count - 1) {
                    View v = new View(this);
                    v.setBackgroundColor(this.getResources().getColor(R.color.divider));
                    this.buttonContainer.addView(v, lineParams);
                }
            }
            this.buttonContainer.setVisibility(View.VISIBLE);
            this.scrollView.setBackgroundColor(Color.LTGRAY);
        }
    }

    /**
     * 显示充值结果
     */
    final void showResult() {
        showProgressDialog(null);
        int result = resultCode;
        hideKeyboard();
        resultShown = true;
        titleText.setVisibility(View.VISIBLE);
        titleText.setText("充值结果");
        buttonContainer.setVisibility(View.GONE);
        scrollView.setBackgroundColor(0);
        bottomLayout.setVisibility(View.VISIBLE);
        hintText.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);

        orderInfoLayout.setVisibility(View.GONE);
        chooseLayout.setVisibility(View.GONE);
        confirmLayout.setVisibility(View.GONE);

        if (result == 0) {
            subtitleText.setVisibility(View.INVISIBLE);
            resultIcon.setVisibility(View.VISIBLE);
            resultIcon.setBackgroundResource(R.drawable.book_recharge_success);
            retryButton.setText("重试");
            retryButton.setVisibility(View.VISIBLE);
            resultContinueButton.setVisibility(View.GONE);
            resultText.setTextColor(-38400);
        } else if (result == 2) {
            retryButton.setText("充值消费记录");
            retryButton.setVisibility(View.VISIBLE);
            resultContinueButton.setText("继续充值");
            resultContinueButton.setVisibility(View.VISIBLE);
            subtitleText.setVisibility(View.INVISIBLE);
            resultIcon.setVisibility(View.GONE);
        } else {
            if (result != -2) {
                showPackageOptions(selectedPackage);
                return;
            }

            retryButton.setText("继续充值");
            retryButton.setVisibility(View.VISIBLE);
            resultContinueButton.setText("充值完成");
            resultContinueButton.setVisibility(View.VISIBLE);
            subtitleText.setVisibility(View.INVISIBLE);
            resultIcon.setVisibility(View.GONE);
        }

        // tipOne takes precedence, with tipTwo as an optional subtitle; resultMessage is used only
        // when tipOne is null or empty.
        if (this.tipOne != null && !"".equals(this.tipOne)) {
            resultText.setText(this.tipOne);
            if (this.tipTwo != null && !"".equals(this.tipTwo)) {
                subtitleText.setVisibility(View.VISIBLE);
                subtitleText.setText(this.tipTwo);
            } else {
                subtitleText.setVisibility(View.GONE);
            }
        } else {
            subtitleText.setVisibility(View.GONE);
            resultText.setText(this.resultMessage);
        }

        retryButton.setEnabled(true);
        // Both listeners receive the result code, so their actions can depend on which branch
        // above ran.
        retryButton.setOnClickListener(new StatusClickListener(this, result));
        resultContinueButton.setOnClickListener(new StatusActionClickListener(this, result));
        LayoutUtils.scrollToTop(scrollView);
    }

    /**
     * Exceptions are swallowed. For example, when nothing has focus, getCurrentFocus() returns
     * null and the resulting NullPointerException is ignored.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager inputManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 2);
        } catch (Exception e) {
            ;
        }

    }

    /**
     * Both fields must be non-empty, or a toast is shown instead. The product id at itemIndex of
     * the selected channel serves as the payment target, and the card number and password go as
     * "cardnum" and "cardpass".
     */
    final void submitCard() {
        String accountType;
        if (!cardNumberInput.getText().toString().equals("") && !cardPassInput.getText().toString().equals("")) {
            PaymentChannel group = getBookItem(selectedPackage, selectedIndex);
            if (group != null && group.products[itemIndex] != null) {
                accountType = group.products[itemIndex].id;
                String cardNumber = cardNumberInput.getText().toString();
                String cardPwd = cardPassInput.getText().toString();
                Map parm = new HashMap();
                parm.put("cardnum", cardNumber);
                parm.put("cardpass", cardPwd);
                submitPayment(accountType, parm);
            }
        } else {
            ToastHelper.makeText(this, "卡号或密码不能为空", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 重新发起支付
     */
    final boolean retryPendingPayment() {
        if (payUrl != null) {
            if (payParams == null) {
                this.submitPayment(payUrl, null);
                return true;
            }

            showPackageOptions(selectedPackage);
        }

        return false;
    }

    private void refreshBookGrid() {
        bookGrid.setAdapter(new PackageRadioAdapter(this));
        LayoutUtils.setGridViewHeight(bookGrid);
    }

    /**
     * Shows a "正在处理中" spinner and asks the server to verify the order with data from the receipt
     * JSON. receipt_data falls back to "" and type falls back to the channel's type. If receipt is
     * null or not JSON, the exception is caught and both fallbacks are sent. The reply comes to
     * the handler as msgPayWhat.
     */
    final void confirmPayment() {
        showLoading("正在处理中");
        PaymentChannel accountType = getBookItem(selectedPackage, selectedIndex);
        if (accountType != null) {
            String receiptData = "";
            String paymentType = accountType.type;

            try {
                JSONObject jsonObject = new JSONObject(this.receipt);
                receiptData = jsonObject.optString("receipt_data", "");
                paymentType = jsonObject.optString("type", paymentType);
            } catch (Exception e) {
                ;
            }

            getHttpClient().postPage("http://z.bookapp.example/mobile/serverx/android/5.8",
                BookApiParams.buildPaymentVerifyParams(this.orderId, receiptData, paymentType, 1), this.msgPayWhat);
        }
    }

    /**
     * Cancels the pending task and the Timer and nulls both. This order matters because a
     * cancelled java.util.Timer cannot schedule again, so schedulePoll must build a new one.
     */
    final void cancelPolling() {
        if (this.pollTimer != null) {
            if (this.pollTask != null) {
                this.pollTask.cancel();
                this.pollTask = null;
            }

            this.pollTimer.cancel();
            this.pollTimer = null;
        }
    }

    /**
     * Created lazily and bound to the handler, so every response from postPage is delivered as a
     * Handler message.
     */
    UserRequest getHttpClient() {
        if (this.httpClient == null) {
            this.httpClient = new UserRequest(this, this.handler);
        }
        return this.httpClient;
    }

    /**
     * 完成整个充值流程
     */
    protected void finishRecharge() {
        if (this.resultOk)
        {
            this.setResult(Activity.RESULT_OK);
        }
        else
        {
            this.setResult(Activity.RESULT_CANCELED);
        }

        this.finish();
    }

    /**
     * 支付消费记录
     */
    void openPayHistory() {
        Intent intent = new Intent();
        intent.putExtra("type", "payHistory");
        intent.setClass(this, ClientToWeb.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
    }

    boolean isExpired() {
        return System.currentTimeMillis() > this.deadline;
    }

    void showLoading(String message) {
        this.hideKeyboard();
        this.showProgressDialog(message);
    }

    /**
     * For the "endpage" entry point, the exit animation mirrors the one used in onCreate.
     */
    @Override
    public void finish() {
        super.finish();
        if (this.position != null && "endpage".equals(this.position)) {
            this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
    }

    /**
     * Only request code 10664 is handled; the extras refresh receipt, message and both tips. The
     * wait defaults to 5 s and otherwise comes from the selected channel's estimatedResultTime.
     * Codes 1 and 2 start polling: a channel value of 8 gives 8000 ms for both the deadline and
     * the timer task, plus an immediate poll message after 10 ms. Codes 0 and -2 show the result
     * page, with -2 first replacing the message. Any other code dismisses the spinner and toasts
     * the message if there is one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10664) {
            this.resultCode = resultCode;
            this.stage = 1;
            if (data != null) {
                this.receipt = data.getStringExtra("receipt");
                this.resultMessage = data.getStringExtra("message");
                this.tipOne = data.getStringExtra("tip1");
                this.tipTwo = data.getStringExtra("tip2");
            }

            PaymentChannel accountType = null;
            int waitSeconds = 5;
            accountType = this.getBookItem(this.selectedPackage, this.selectedIndex);
            if (accountType != null) {
                waitSeconds = accountType.estimatedResultTime;
            }

            if (resultCode == 1 || resultCode == 2) {
                long timeMillis = (long) (waitSeconds * 1000);
                this.deadline = System.currentTimeMillis() + timeMillis;
                this.schedulePoll(timeMillis);
                this.sendPollMessage(true, 1, 10L);
            } else if (resultCode == 0) {
                this.showResult();
            } else if (resultCode == -2) {
                this.resultMessage = "若您已支付完成，请选择“充值完成”";
                this.showResult();
            } else {
                this.showProgressDialog(null);
                if (this.resultMessage != null) {
                    ToastHelper.makeText(this, this.resultMessage, Toast.LENGTH_LONG).show();
                }
            }
        }

    }

    /**
     * 入口
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        ScreenMetrics.initFromContext(this);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Bundle bundle = this.getIntent().getExtras();
        String userInfo = bundle.getString("data");
        this.orderId = bundle.getString("orderid");
        this.position = bundle.getString("position");
        if (this.position != null && "endpage".equals(this.position)) {
            this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }

        setContentView(R.layout.book_recharge_quick);
        Display display = this.getWindowManager().getDefaultDisplay();
        int windowWidth = display.getWidth();
        int windowHeight = display.getHeight();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = windowWidth;
        lp.height = windowHeight;
        this.getWindow().setGravity(Gravity.CENTER);
        this.pollingActive = true;
        this.getWindow().setAttributes(lp);
        this.getWindow().setSoftInputMode(242);
        this.rechargeData = new BillingInfo();
        this.paymentManager = new PayManager(this);
        this.initViews(userInfo);
        this.extraParams.put("iydpay-data", this.rechargeInfo);
        this.extraParams.put("user_id", UserSettings.getUserKeyPrefix());
        this.requestOrder(this.extraParams, false);
        this.loadingDialog = LoadingDialog.createDialog(this, this.getString(R.string.str_common_loading_wait));
        this.registerBindReceiver();
    }

    /**
     * Stops the Timer and drops every queued Handler message before teardown, so no poll reaches a
     * destroyed activity. Unregistering is wrapped because it throws if the receiver was never
     * registered.
     */
    @Override
    protected void onDestroy() {
        this.cancelPolling();
        this.handler.removeCallbacksAndMessages(null);
        this.showProgressDialog(null);
        super.onDestroy();
        if (this.extraParams != null) {
            this.extraParams.clear();
            this.extraParams = null;
        }
        try {
            this.unregisterReceiver(this.bindReceiver);
        } catch (Exception e) {
            ;
        }
    }
}
