package cn.velvinor.paymgr.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.paysdk.api.client.HuafubaoPayment;
import com.unicom.dcLoader.VacPayment;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import cn.velvinor.paymgr.util.DialogHelper;
import cn.velvinor.paymgr.util.Logger;
import cn.velvinor.service.iydsys.InfoFacade;

/**
 * Runs one payment, started by PayManager.pay2 for request 10664. Extras: "param" (the payment
 * list request, whose cached reply holds the products), "pay_id" (type and product index, e.g.
 * "sms-0") and the caller's hints (channel ids, prepaid card number and password).
 *
 * The channel of the pay id picks the flow: SMS rules, Alipay (client or WAP), WAP and bank pages
 * (PaymentStarter), phone-bill (Umpay), UnionPay, Payeco, MM, Unicom VAC, telecom SMS
 * (TypaySdkActivity), Qihoo, or a prepaid card. The activity then finishes with the result code
 * 1 (paid by the channel), 2 (submitted, the server's answer is pending), 0 (failed), -1
 * (cancelled or error) or -2 (paid in a web page, outcome unknown) and the extras "receipt" (JSON
 * of type and receipt_data, for the server's verifyReceipt), "message", "tip1" and "tip2".
 *
 * An SMS product carries its rules in the "rules" array; each rule has "ports" and "contents"
 * (the SMS to send, paired by index), optional "prompts" (texts confirmed one after another),
 * "confirm" (ask before sending), "retry" (send retries) and "wait" (seconds to wait for the
 * sent report). Once every rule is sent, the outcome goes to the notify url of the payment
 * list after its sendDelay, and that reply decides the result.
 */
public class IydpayActivity extends Activity {
	static final String SMS_SENT_ACTION = "com.readingjoy.billing.sms.sent";
	static final String UNIONPAY_ACTION = "com.readingjoy.billing.unionpay";
	static final String QIHOO_ACTION = "com.readingjoy.billing.qihoo";

	Handler handler;
	String paymentType;
	String receiptData;
	String message;
	String tip1;
	String tip2;
	String userId;
	String merchantId;
	String extendedMsg;
	BillingClient billingHelper;
	int dialogIndex;
	PayConfig retryRule;
	boolean umpayFailed;

	private String payParam;
	private String payId;
	private final HashMap hints = new HashMap();
	private String productJson;
	private ProgressDialog loadingDialog;
	private ProgressDialog updateDialog;
	private BroadcastReceiver smsReceiver;
	private BroadcastReceiver unionPayReceiver;
	private BroadcastReceiver qihooReceiver;
	private PayecoController payecoController;
	private Timer smsTimer;
	private final LinkedList pendingRules = new LinkedList();
	private final LinkedList ruleQueue = new LinkedList();
	private JSONObject smsOrder;
	private JSONArray smsResults;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new PayMessageHandler(this);
		Intent intent = getIntent();
		payParam = intent.getStringExtra("param");
		payId = intent.getStringExtra("pay_id");
		Bundle extras = intent.getExtras();
		JSONObject extended = new JSONObject();
		if (extras != null) {
			for (String key : extras.keySet()) {
				Object value = extras.get(key);
				if ("param".equals(key) || "pay_id".equals(key) || !(value instanceof String)) {
					continue;
				}
				hints.put(key, value);
				try {
					// The card number and password go only to the card payment, never into a url.
					if (!"cardnum".equals(key) && !"cardpass".equals(key)) {
						extended.put(key, value);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		try {
			extendedMsg = URLEncoder.encode(extended.toString(), "utf-8");
		} catch (Exception e) {
			extendedMsg = "";
		}
		showLoading("正在加载...");
		new CloseProgressThread(this).start();
	}

	/**
	 * Runs on CloseProgressThread: loads the payment list of "param" again, from the cache that
	 * getPayment2 filled, so that the pay id can be looked up.
	 */
	void initBillingHelper() {
		billingHelper = new BillingClient(this);
		billingHelper.initStatusSteps();
		billingHelper.setForceRefresh(true);
		billingHelper.loadPaymentMethods(payParam);
		UserManager userManager = UserManager.getInstance(this);
		userId = userManager.getUserId();
		merchantId = userManager.getMerchantId();
	}

	/**
	 * Picks the flow of the pay id's channel (message 3011, after initBillingHelper).
	 */
	void startPayment() {
		dismissLoading();
		String channel = billingHelper.extractChannel(payId);
		productJson = billingHelper.getProductJson(payId);
		if (channel == null || productJson == null) {
			billingHelper.recordStep(2, 1);
			showError("计费数据错误" + billingHelper.getStepCode());
			return;
		}
		paymentType = channel;
		log("startPayment " + channel + ":" + productJson);
		try {
			String productId = new JSONObject(productJson).getString("id");
			if ("sms".equals(channel)) {
				startSmsPayment();
			} else if ("alipay-mobile".equals(channel)) {
				showAlipayDialog();
			} else if ("alipay-wap".equals(channel) || "CCB-WAP".equals(channel)
					|| "ICBC-WAP".equals(channel) || "CMBCHINA-WAP".equals(channel)
					|| "eco-pay-dna-wap".equals(channel) || "iyd_general_wap".equals(channel)) {
				new PaymentStarter(this).startPayment(channel, productJson);
			} else if ("umpay_huafubao".equals(channel)) {
				showLoading("获取订单中...");
				new UmpayHuafubaoThread(this, productId).start();
			} else if ("union_pay".equals(channel)) {
				unionPayReceiver = new UnionPayResultReceiver(this);
				registerPayReceiver(unionPayReceiver, UNIONPAY_ACTION);
				showLoading("获取订单中...");
				new UnionPayRequestThread(this, productId).start();
			} else if ("eco-pay".equals(channel)) {
				payecoController = new PayecoController(this);
				payecoController.requestOrder(productJson);
			} else if ("iap".equals(channel) || "iap-rlw".equals(channel)
					|| "iap-monthly".equals(channel)) {
				new MmPurchaseController(this).requestOrder(productJson);
			} else if ("unicom_vac".equals(channel) || "unicom-vac-monthly".equals(channel)) {
				showLoading("获取订单中...");
				new PayRequestThread(this, productJson, channel).start();
			} else if ("telecom-app".equals(channel) || "telecom-app-monthly".equals(channel)) {
				new TypayPaymentLauncher(this).requestOrder(productJson);
			} else if ("qihu-pay".equals(channel)) {
				qihooReceiver = new QihuPayReceiver(this);
				registerPayReceiver(qihooReceiver, QIHOO_ACTION);
				showLoading("获取订单中...");
				startOrderThread(productJson, new ResultCallbackAdapter(this));
			} else if ("other_prepaid_card".equals(channel) || billingHelper.isKnownCardChannel(channel)) {
				showLoading("正在提交...");
				new PrepaidCardThread(this, new JSONObject(productJson),
						(String) hints.get("cardnum"), (String) hints.get("cardpass")).start();
			} else {
				billingHelper.recordStep(2, 3);
				showError("计费数据错误" + billingHelper.getStepCode());
			}
		} catch (Exception e) {
			e.printStackTrace();
			billingHelper.recordStep(2, 4);
			showError("计费数据错误" + billingHelper.getStepCode());
		}
	}

	/**
	 * Finishes with the result code and the receipt, message and tips gathered so far.
	 */
	void dispatchSmsResult(int code) {
		log("result:" + code + " receipt:" + receiptData);
		dismissLoading();
		Intent data = new Intent();
		data.putExtra("receipt", receiptData);
		data.putExtra("message", message);
		data.putExtra("tip1", tip1);
		data.putExtra("tip2", tip2);
		setResult(code, data);
		finish();
	}

	/**
	 * Asks the billing server for an order (billing.makePayment) of the product, with the
	 * request's common user and device params, the caller's hints and the extra params. Returns
	 * the reply, or null when the user is not registered or the request failed.
	 */
	String requestPayment(String type, String id, Map params) {
		List list = billingHelper.buildCommonParams(null);
		if (list == null) {
			return null;
		}
		list.add(new BasicNameValuePair("method", "billing.makePayment"));
		list.add(new BasicNameValuePair("payment_type", type));
		list.add(new BasicNameValuePair("product_id", id));
		list.add(new BasicNameValuePair("v", "2"));
		list.add(new BasicNameValuePair("includeReceipt", "1"));
		try {
			list.add(new BasicNameValuePair("extendedMsg", URLDecoder.decode(extendedMsg, "utf-8")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Iterator iterator = hints.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			if (!"cardnum".equals(entry.getKey()) && !"cardpass".equals(entry.getKey())) {
				list.add(new BasicNameValuePair((String) entry.getKey(), (String) entry.getValue()));
			}
		}
		if (params != null) {
			iterator = params.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				list.add(new BasicNameValuePair((String) entry.getKey(), (String) entry.getValue()));
			}
		}
		return new HttpRequester(this).postForm("https://pay-service.example/billing/services", list);
	}

	String makePrepaidCardPayment(String id, String type, String cardNumber, String cardPassword,
			String price) {
		HashMap params = new HashMap();
		params.put("cardnum", cardNumber);
		params.put("cardpass", cardPassword);
		params.put("price", price);
		return requestPayment(type, id, params);
	}

	/**
	 * Posts the fields of the order as a form to url. Returns the reply, or null on failure.
	 */
	String postData(String url, JSONObject order) {
		if (url == null || url.equals("") || order == null) {
			return null;
		}
		List list = new ArrayList();
		Iterator keys = order.keys();
		while (keys.hasNext()) {
			String key = (String) keys.next();
			list.add(new BasicNameValuePair(key, order.optString(key)));
		}
		return new HttpRequester(this).postForm(url, list);
	}

	/**
	 * Requests the order of a product (JSON with "id") off the UI thread; the callback gets 0 and
	 * the reply, or 1 on failure.
	 */
	void startOrderThread(String product, ResultCallback callback) {
		new PaymentRequestThread(this, product, callback).start();
	}

	void showLoading(String text) {
		if (isFinishing()) {
			return;
		}
		if (loadingDialog == null) {
			loadingDialog = DialogHelper.newProgressDialog(this);
			loadingDialog.setCancelable(false);
		}
		loadingDialog.setMessage(text);
		loadingDialog.show();
	}

	private void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Shows the error; its button ends the payment with -1.
	 */
	void showError(String text) {
		dismissLoading();
		if (isFinishing()) {
			return;
		}
		AlertDialog.Builder builder = DialogHelper.newDialogBuilder(this);
		builder.setMessage(text);
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new ErrorDialogListener(this));
		builder.show();
	}

	void log(String text) {
		Logger.logInfo("Iydpay", text);
	}

	Activity getRootActivity() {
		Activity activity = this;
		while (activity.getParent() != null) {
			activity = activity.getParent();
		}
		return activity;
	}

	/**
	 * Tells the app which way the user chose, e.g. ("com.readingjoy.billing.alipay", "confirm").
	 */
	void sendActionBroadcast(String action, String value) {
		Intent intent = new Intent(action);
		intent.putExtra("action", value);
		handler.post(new BroadcastSendRunnable(this, intent));
	}

	private void showAlipayDialog() {
		AlertDialog.Builder builder = DialogHelper.newDialogBuilder(this);
		builder.setMessage("请选择支付宝的支付方式");
		builder.setCancelable(false);
		builder.setPositiveButton("支付宝客户端", new AlipayMobileConfirmListener(this));
		builder.setNegativeButton("网页支付", new AlipayWapCancelListener(this));
		builder.setNeutralButton("取消", new DismissPayListener(this));
		builder.show();
	}

	void requestAlipayOrder(String type) {
		if ("alipay-mobile".equals(type)) {
			showLoading("获取订单中...");
			new AlipayRequestThread(this, productJson).start();
		} else {
			new PaymentStarter(this).startPayment(type, productJson);
		}
	}

	/**
	 * Reads an order reply: keeps its receipt (with the current payment type), message and tips.
	 * Returns the reply, or null when it is missing or not an order.
	 */
	JSONObject parsePayResponse(String reply) {
		if (reply == null) {
			return null;
		}
		try {
			JSONObject order = new JSONObject(reply);
			JSONObject receipt = new JSONObject();
			receipt.put("type", paymentType);
			receipt.put("receipt_data", order.getString("receipt_data"));
			receiptData = receipt.toString();
			message = order.optString("message", null);
			tip1 = order.optString("tip1", null);
			tip2 = order.optString("tip2", null);
			return order;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The Alipay client is not part of this build, so its order cannot be paid here.
	 */
	void handleAlipayResponse(String reply) {
		dismissLoading();
		if (parsePayResponse(reply) == null) {
			dispatchSmsResult(0);
			return;
		}
		showError("支付宝客户端不可用，请选择其他支付方式");
	}

	/**
	 * Phone-bill order (message 20): hands its structure to the phone-bill payment, which
	 * reports failures to PayErrorCallback.
	 */
	void handlePayResponse(JSONObject order) {
		dismissLoading();
		if (order == null) {
			dispatchSmsResult(0);
			return;
		}
		HuafubaoPayment.pay(getRootActivity(), order.optString("structure"), new PayErrorCallback(this));
	}

	/**
	 * Unicom VAC order (message 4010): pays its structure's code for its transaction id; the
	 * result comes to UnicomPayCallback.
	 */
	void handleUnipayResponse(String reply) {
		dismissLoading();
		JSONObject order = parsePayResponse(reply);
		JSONObject structure = order != null ? order.optJSONObject("structure") : null;
		if (structure == null) {
			dispatchSmsResult(0);
			return;
		}
		VacPayment.pay(getRootActivity(), structure.optString("code"),
				structure.optString("transaction_id"), new UnicomPayCallback(this));
	}

	/**
	 * UnionPay order (message 30). The UnionPay plugin, which would answer to
	 * UnionPayResultReceiver, is not part of this build.
	 */
	void launchUnionPayResult(String reply) {
		dismissLoading();
		if (parsePayResponse(reply) == null) {
			unregisterUnionPayReceiver();
			dispatchSmsResult(0);
			return;
		}
		unregisterUnionPayReceiver();
		showError("银联支付插件不可用，请选择其他支付方式");
	}

	/**
	 * Qihoo order. The Qihoo payment, which would answer to QihuPayReceiver, is not part of this
	 * build.
	 */
	void handleQihooResponse(String reply) {
		dismissLoading();
		if (parsePayResponse(reply) == null) {
			unregisterQihooReceiver();
			dispatchSmsResult(0);
			return;
		}
		unregisterQihooReceiver();
		showError("360支付不可用，请选择其他支付方式");
	}

	/**
	 * Opens the payment page in a web view over this activity; closing it ends with -2.
	 */
	void openIydWap(String url) {
		if (url == null) {
			showError("支付地址错误");
			return;
		}
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar);
		dialog.setContentView(webView);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				dispatchSmsResult(-2);
			}
		});
		webView.loadUrl(url);
		dialog.show();
	}

	/**
	 * Opens the payment page in the browser and ends with -2.
	 */
	void openBrowser(String url) {
		if (url == null) {
			showError("支付地址错误");
			return;
		}
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			dispatchSmsResult(-2);
		} catch (Exception e) {
			e.printStackTrace();
			showError("无法打开浏览器");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2012) {
			int code = data != null ? data.getIntExtra("resultCode", -1) : -1;
			log("telecom result:" + code);
			dispatchSmsResult(code == 0 ? 1 : -1);
		}
	}

	private void registerPayReceiver(BroadcastReceiver receiver, String action) {
		IntentFilter filter = new IntentFilter(action);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	private BroadcastReceiver unregister(BroadcastReceiver receiver) {
		if (receiver != null) {
			try {
				unregisterReceiver(receiver);
			} catch (Exception e) {
			}
		}
		return null;
	}

	void unregisterUnionPayReceiver() {
		unionPayReceiver = unregister(unionPayReceiver);
	}

	private void unregisterQihooReceiver() {
		qihooReceiver = unregister(qihooReceiver);
	}

	void unregisterSmsReceiver() {
		smsReceiver = unregister(smsReceiver);
	}

	// ---- SMS rules ----

	private void startSmsPayment() throws Exception {
		JSONObject product = new JSONObject(productJson);
		JSONArray rules = product.optJSONArray("rules");
		if (rules == null || rules.length() == 0) {
			billingHelper.recordStep(2, 3);
			showError("计费数据错误" + billingHelper.getStepCode());
			return;
		}
		smsOrder = new JSONObject();
		smsOrder.put("product_id", product.getString("id"));
		smsOrder.put("payment_type", paymentType);
		smsOrder.put("merchant_id", merchantId);
		smsOrder.put("user_id", userId);
		smsOrder.put("price", product.optString("price"));
		smsResults = new JSONArray();
		for (int i = 0; i < rules.length(); i++) {
			JSONObject rule = rules.getJSONObject(i);
			PayConfig config = new PayConfig(this);
			config.goodsName = product.optString("title");
			config.goodsDesc = product.optString("desc");
			config.price = product.optDouble("price", 0);
			config.channelList = toArray(rule.getJSONArray("ports"));
			config.keywords = toArray(rule.getJSONArray("contents"));
			config.allowedChannels = toArray(rule.optJSONArray("prompts"));
			config.safemode = rule.optBoolean("confirm", false);
			config.retryCount = rule.optInt("retry", config.retryCount);
			config.pollIntervalSec = rule.optInt("wait", config.pollIntervalSec);
			config.state = 0;
			pendingRules.add(config);
		}
		prepareNextRule();
	}

	private static String[] toArray(JSONArray array) throws Exception {
		if (array == null) {
			return new String[0];
		}
		String[] values = new String[array.length()];
		for (int i = 0; i < values.length; i++) {
			values[i] = array.getString(i);
		}
		return values;
	}

	/**
	 * Confirms the next rule (its prompts, then the rule dialog) or, when every rule is
	 * confirmed, starts sending.
	 */
	private void prepareNextRule() {
		PayConfig rule = (PayConfig) pendingRules.poll();
		if (rule == null) {
			processNextRule();
		} else if (rule.safemode && rule.allowedChannels.length > 0) {
			dialogIndex = 0;
			AlertDialog.Builder builder = DialogHelper.newDialogBuilder(this);
			builder.setCancelable(false);
			builder.setMessage(rule.allowedChannels[0]);
			builder.setPositiveButton("下一步", new DialogNextListener(this, rule, builder));
			builder.setNegativeButton("取消", new CancelPayDialogListener(this));
			builder.show();
		} else if (rule.safemode) {
			showRuleDialog(rule);
		} else {
			enqueueRule(rule);
		}
	}

	void showRuleDialog(PayConfig rule) {
		AlertDialog.Builder builder = DialogHelper.newDialogBuilder(this);
		builder.setCancelable(false);
		String text = rule.goodsDesc != null && !rule.goodsDesc.equals("") ? rule.goodsDesc
				: rule.goodsName;
		builder.setMessage(text + "\n将发送" + rule.channelList.length + "条短信，资费" + rule.price + "元");
		builder.setPositiveButton("确定", new PayConfirmListener(this, rule));
		builder.setNegativeButton("取消", new CancelPayListener(this));
		builder.show();
	}

	void enqueueRule(PayConfig rule) {
		ruleQueue.add(rule);
		prepareNextRule();
	}

	/**
	 * Moves on after a send ended (sent, failed for good, or timed out): the next SMS of the rule,
	 * else the next rule, else the notification of the outcome.
	 */
	void processNextRule() {
		if (retryRule != null) {
			try {
				JSONObject result = new JSONObject();
				result.put("port", retryRule.channelList[retryRule.state]);
				result.put("result", retryRule.defaultResult);
				smsResults.put(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			retryRule.state++;
			if (retryRule.state < retryRule.channelList.length) {
				sendRuleSms(retryRule);
				return;
			}
		}
		retryRule = (PayConfig) ruleQueue.poll();
		while (retryRule != null && retryRule.channelList.length == 0) {
			retryRule = (PayConfig) ruleQueue.poll();
		}
		if (retryRule == null) {
			try {
				smsOrder.put("sms", smsResults);
			} catch (Exception e) {
				e.printStackTrace();
			}
			startQuery(smsOrder, billingHelper.getSendDelay());
			return;
		}
		sendRuleSms(retryRule);
	}

	void retrySms(PayConfig rule) {
		if (rule.retryCount > 0) {
			rule.retryCount--;
			sendRuleSms(rule);
		} else {
			processNextRule();
		}
	}

	private void sendRuleSms(PayConfig rule) {
		showLoading("正在发送短信...");
		rule.defaultResult = "fail";
		smsReceiver = new SmsResultReceiver(this);
		registerPayReceiver(smsReceiver, SMS_SENT_ACTION);
		Intent sent = new Intent(SMS_SENT_ACTION);
		sent.setPackage(getPackageName());
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			flags |= PendingIntent.FLAG_IMMUTABLE;
		}
		PendingIntent sentIntent = PendingIntent.getBroadcast(this, 0, sent, flags);
		String content = rule.state < rule.keywords.length ? rule.keywords[rule.state] : "";
		log("send sms " + rule.channelList[rule.state] + ":" + content);
		cancelTimer();
		smsTimer = new Timer();
		smsTimer.schedule(new PollTimerTask(this), rule.pollIntervalSec * 1000L);
		new InfoFacade(this).sendSms(rule.channelList[rule.state], null, content, sentIntent, null);
	}

	void cancelTimer() {
		if (smsTimer != null) {
			smsTimer.cancel();
			smsTimer = null;
		}
	}

	/**
	 * Sends the SMS outcome to the notify url after the given seconds (SmsNotifyThread); its
	 * reply comes as message 301, a failure as 302.
	 */
	void startQuery(JSONObject order, int seconds) {
		showLoading("正在确认...");
		new SmsNotifyThread(this, seconds, order).start();
	}

	/**
	 * The notify reply: status 0 means the server took the order and will confirm it (2),
	 * anything else failed (0).
	 */
	void handleSmsResponse(String reply) {
		JSONObject result = parsePayResponse(reply);
		if (result == null) {
			dispatchSmsResult(0);
			return;
		}
		dispatchSmsResult(result.optInt("status", -1) == 0 ? 2 : 0);
	}

	void showNetworkErrorDialog(JSONObject order) {
		dismissLoading();
		AlertDialog.Builder builder = DialogHelper.newDialogBuilder(this);
		builder.setCancelable(false);
		builder.setMessage("网络连接失败，是否重试？");
		builder.setPositiveButton("重试", new PayOrderClickListener(this, order));
		builder.setNegativeButton("取消", new CancelListener(this));
		builder.show();
	}

	// ---- pay plugin update ----

	/**
	 * Downloads the pay plugin APK at url through IydpayService; ActivityUpdateHandler gets the
	 * outcome and offers the install (showSecurityDialog).
	 */
	void startPluginUpdate(String url) {
		updateDialog = DialogHelper.newProgressDialog(this);
		updateDialog.setCancelable(false);
		updateDialog.setMessage("正在下载支付插件...");
		updateDialog.show();
		Intent intent = new Intent(this, IydpayService.class);
		intent.putExtra("url", url);
		intent.putExtra("messenger", new Messenger(new ActivityUpdateHandler(this)));
		startService(intent);
	}

	void dismissUpdateDialog() {
		if (updateDialog != null && updateDialog.isShowing()) {
			updateDialog.dismiss();
		}
		updateDialog = null;
	}

	void showSecurityDialog(Context context) {
		AlertDialog.Builder builder = DialogHelper.newDialogBuilder(context);
		builder.setCancelable(false);
		builder.setMessage("支付插件已下载，是否安装？");
		builder.setPositiveButton("安装", new InstallApkListener(this, context));
		builder.setNegativeButton("取消", new CancelClickListener(this));
		builder.show();
	}

	@Override
	protected void onDestroy() {
		cancelTimer();
		unregisterSmsReceiver();
		unregisterUnionPayReceiver();
		unregisterQihooReceiver();
		if (payecoController != null) {
			payecoController.unregisterPayReceiver();
		}
		dismissLoading();
		dismissUpdateDialog();
		super.onDestroy();
	}
}
