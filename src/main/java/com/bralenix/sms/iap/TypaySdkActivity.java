/*
 * Drives a carrier-billing payment screen. onCreate loads string and config XML from assets,
 * checks the API level, the IMSI prefix and the caller's extras, builds the order view, and starts
 * the pay flow behind a 60-second waiting dialog when SIM or network is available. Errors, SDK
 * readiness (13) and received SMS text (14) travel as Message codes through postMessage to the
 * handler. Each network step computes a SHA-1 check value from shared fields (requestId,
 * channelId, environmentCode, IMEI, DES-encrypted IMSI), encrypts its parameters with
 * SDKService.Encrypt, and posts them through HttpSender. finishWithResult returns resultCode,
 * orderSn and requestId to the caller.
 */
package com.bralenix.sms.iap;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ccit.SecureCredential.agent.bean.SDKErrorCode;
import com.ccit.SecureCredential.agent.sdk.SDKService;
import com.bralenix.sms.net.HttpSender;
import com.bralenix.sms.protocol.BillingInfo;
import com.bralenix.sms.protocol.RequestBuilder;
import com.bralenix.sms.protocol.ResultResponse;
import com.bralenix.sms.tools.ApConfig;
import com.bralenix.sms.tools.DeviceUtils;
import com.bralenix.sms.tools.NativeMethod;
import com.bralenix.sms.tools.StringResources;
import com.bralenix.sms.tools.StringXmlReader;

import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Timer;

/**
 * 支付启动activity, 产生一个界面显示SDK相关支付详情和相关
 * 按钮响应，包括支付过程停情况：网络，短信, 返回用户等.
 *
 */
public class TypaySdkActivity extends Activity {

	int retryLimit = 3;
	// 应用屏幕方向
	private boolean horizontalScreen = true;
	// 用于发送HTTP请求
	private HttpSender requestClient = null;
	// 用户存储Sdk充值传入信息
	BillingInfo orderInfo = null;
	// 用户存储sdk充值返回信息
	ResultResponse payInfo = null;
	// sdk操作辅助类
	private DeviceUtils sdkUtils = null;
	// 底层Jni调用类
	private NativeMethod nativeMethod = null;
	// 显示等待框
	PaymentDialog waitDialog = null;
	// sdk安全证书调用类
	private SDKService sdkService = null;
	// 应用编号
	String appId = null;
	// 应用编码
	String appCode = null;
	// 应用包名
	private String appPackage = null;
	// 测试模式
	boolean testMode = false;
	// 测试模式环境
	private int environmentCode = 1;
	// sdk传入
	private String reservedInfo = null;
	// sdk传入
	private String channelId = null;
	// sdk传入
	private String notifyUrl = null;
	// sdk传入
	private String requestId = null;
	/**
	 * Passed as the request type to computeCheckShaExtended and buildChargeRequest in
	 * sendCheckRequest; it is private and nothing in this class reassigns it.
	 */
	private int smsType = 1;

	// 存储验证码倒计时
	int countdownSeconds = 59;

	/**
	 * 提供相关密钥
	 */
	private String apSecret = null;
	
	// 目前sdk要支持的请求网络类型
	int requestType = -1;
	boolean ready = true;
	// 返回码
	public int resultCode = -1;
	// 返回订单号
	public String orderSn = null;
	// 状态信息
	public String statusMessage = null;
	// 消息处理器
	public Handler handler = new PaymentHandler(this);
	// 消息对话框
	private PaymentDialog messageDialog = null;
	// 短信发送，接收状态
	String sentAction = "SENT_SMS_ACTION";
	/**
	 * sendSms wraps this action in the delivery-report PendingIntent, and sentAction in the
	 * sent-status one.
	 */
	String deliveredAction = "DELIVERED_SMS_ACTION";
	// 短息发送
	private BroadcastReceiver sentStatusReceiver = null;
	private BroadcastReceiver deliveredStatusReceiver = null;
	// 短信接收
	TypaySdkActivity$SmsBroadcastReceiver smsReceiver;

	// 倒计时定时器
	private Timer countdownTimer;
	// 延时定时器
	private Timer delayTimer;

	/**
	 * 根据返回码获取返回提示
	 * 
	 * @param securityCode
	 *            sdk返回认证错误码
	 * @return String 错误信息描述
	 */
	private String getErrorMessage(int securityCode) {
		String errorCode = "";
		// Besides building the text, this sets resultCode as a side effect: it defaults to 1001,
		// and only four SDK codes override it. For example, SECSDK_NETWORK_FAIL_ERR sets 1003 and
		// returns "<code>:网络连接失败".
		resultCode = 1001;
		if (SDKErrorCode.SECSDK_PARAM_ERR == securityCode) {
			errorCode = securityCode + ":" + "SDK输入参数错误";
		} else if (SDKErrorCode.SECSDK_NO_INIT_ERR == securityCode) {
			errorCode = securityCode + ":" + "SDK初始化失败";
		} else if (SDKErrorCode.SECSDK_USERKEY_INVALID_ERR == securityCode) {
			resultCode = 1007;
			errorCode = securityCode + ":" + "用户密钥不可用或者已经失效";
		} else if (SDKErrorCode.SECSDK_NETWORK_FAIL_ERR == securityCode) {
			resultCode = 1003;
			errorCode = securityCode + ":" + "网络连接失败";
		} else if (SDKErrorCode.SECSDK_SELF_VERIFY_FAIL_ERR == securityCode) {
			resultCode = 1008;
			errorCode = securityCode + ":" + "客户端代码签名自验证失败";
		} else if (SDKErrorCode.SECSDK_CERT_ERR == securityCode) {
			resultCode = 1009;
			errorCode = securityCode + ":" + "用户身份证书无效或者密钥不可用";
		} else if (SDKErrorCode.SECSDK_IMEI_ERR == securityCode) {
			errorCode = securityCode + ":" + "设备IMEI获取失败";
		} else if (SDKErrorCode.SECSDK_IMSI_ERR == securityCode) {
			errorCode = securityCode + ":" + "设备IMSI获取失败";
		} else if (SDKErrorCode.SECSDK_PKI_ERR == securityCode) {
			errorCode = securityCode + ":" + "SDK用户PKI密钥对获取失败";
		} else if (SDKErrorCode.SECSDK_PUBKEY_ERR == securityCode) {
			errorCode = securityCode + ":" + "SDK用户身份密钥公钥获取失败";
		} else if (SDKErrorCode.SECSDK_SERVER_PARAMETER_ERR == securityCode) {
			errorCode = securityCode + ":" + "后台请求参数有误";
		} else if (SDKErrorCode.SECSDK_SERVER_BUSY_ERR == securityCode) {
			errorCode = securityCode + ":" + "后台忙";
		} else if (SDKErrorCode.SECSDK_SERVER_DECRYPTION_ERR == securityCode) {
			errorCode = securityCode + ":" + "后台业务数据密文解密失败";
		} else if (SDKErrorCode.SECSDK_SERVER_MESSAGENAME_ERR == securityCode) {
			errorCode = securityCode + ":" + "后台请求消息名称错误";
		} else if (SDKErrorCode.SECSDK_SERVER_HEAD_PARAMETER_ERR == securityCode) {
			errorCode = securityCode + ":" + "后台请求头信息错误";
		} else if (SDKErrorCode.SECSDK_SERVER_SYSTEM_ERR == securityCode) {
			errorCode = securityCode + ":" + "后台系统失败";
		} else if (SDKErrorCode.SECSDK_SERVER_TRANSACTIONID_ERR == securityCode) {
			errorCode = securityCode + ":" + "后台交易ID错误失败";
		} else {
			// Any code not listed falls through here and keeps resultCode at 1001.
			errorCode = securityCode + ":" + "未知错误";
		}
		return errorCode;
	}

	/**
	 * 产生获取验证码请求的签名数据
	 * 
	 * @param type
	 *            请求类型
	 * @return 返回签名字符
	 */
	private String computeCheckSha(String operator, String number, int type) {
		// Tries up to five times. A null hash or a NoSuchAlgorithmException each count as one
		// attempt, so after five failures the method returns null, and callers then skip sending
		// the request.
		String checkSha = null;
		// 产生服务器签名数据,最多尝试5次
		int index = 0;
		while (index < 5) {
			try {
				// The native layer joins the three inputs into the string that is hashed.
				String randomInfo = nativeMethod.joinParams(operator, number,
						type);
				checkSha = DeviceUtils.sha1(randomInfo);
				if (null == checkSha) {
					index++;
					continue;
				} else {
					break;
				}
			} catch (NoSuchAlgorithmException e) {
				if (index < 5) {
					index++;
				} else {
					throw new IllegalArgumentException(" getCheckShaEncrypt error");
				}

			}

		}
		return checkSha;
	}
	
	/**
	 * Returns the text between the first beginStr and the next endStr after it. For example,
	 * ("code:1234;", "code:", ";") gives index 0, then "1234;" after the prefix, then "1234". A
	 * null or empty source, or a missing beginStr, yields null. endStr must follow beginStr, since
	 * substring(0, -1) throws.
	 */
	String extractValue(String fullSource,String beginStr, String endStr )
	{
		String value = null;
        if (fullSource != null && fullSource.length() > 0)
        {

            int beginIndex = fullSource.indexOf(beginStr);
            if (beginIndex > -1)
            {
            	value = fullSource.substring(beginIndex + beginStr.length());
            	value = value.substring(0, value.indexOf(endStr));

            }
        }	
     return value;
	}

	/**
	 * 产生flag检查签名数据
	 * 
	 * @param mobile
	 *            充值号码
	 * @param sign
	 *            服务器通讯签名数据
	 * @param operatorflag
	 *            运营商标识
	 * @param type
	 *            当前充值方式
	 * @param reqId
	 *            请求编号
	 * @return 返回产生检查数据
	 */
	private String computeCheckShaExtended(String mobile, String sign,
			String operatorflag, int type, String reqId) {
		// Same five-attempt rule as computeCheckSha. The hashed string includes
		// nativeMethod.getText(), the "0" or "1" that initSdk stores with setText, so initSdk must
		// have run first for the value to reflect the SDK state.
		String checkSha = null;
		// 产生服务器签名数据,最多尝试5次
		int index = 0;
		while (index < 5) {
			try {
				// 产生flag检查签名的签名数据
				checkSha = DeviceUtils.sha1(nativeMethod
						.checkRequestEncrypt(nativeMethod.desEncrypt(operatorflag),
								sdkUtils.getImei(), mobile, sign,
								String.valueOf(environmentCode),
								nativeMethod.getText(),
								nativeMethod.getTypeCode(),
								String.valueOf(type), reqId));
				if (null == checkSha) {
					index++;
					continue;
				} else {
					break;
				}

			} catch (NoSuchAlgorithmException e) {
				if (index < 5) {
					index++;
				} else {
					throw new IllegalArgumentException(" getCheckShaEncrypt error");
				}

			}

		}
		return checkSha;
	}

	/**
	 * 产生支付请求签名信息，对数据原文进行加密
	 * 
	 * @param mobile
	 *            操作帐号
	 * @param sign
	 *            服务器通讯签名信息
	 * @param operatorflag
	 *            运营商标识
	 * @param reqId
	 *            请求编号
	 * @return checkSha 返回加密签名数据
	 */
	private String computePayCheckSha(String mobile, String sign,
			String operatorflag, String reqId) {
		// The hash covers the same fields, in the same order, that sendPayRequest passes to
		// buildPayRequest. Keep both lists in step when changing either. A null orderInfo throws
		// NullPointerException here, which this loop does not catch.
		String checkSha = null;
		// 计算签名,最多尝试5次
		int index = 0;
		while (index < 5) {
			try {
				// 进行支付产生的sign的加密，加到请求参数中传给服务器端进行校验
				checkSha = DeviceUtils.sha1(nativeMethod
						.payRequestEncrypt(apSecret, nativeMethod.desEncrypt(operatorflag),
								sdkUtils.getImei(), mobile,
								appPackage, sign, orderInfo.transactionId,
								orderInfo.extra, nativeMethod.getDefaultValue(),
								nativeMethod.getTypeCode(),
								channelId,
								reqId
								));
				if (null == checkSha) {
					index++;
					continue;
				} else {
					break;
				}

			} catch (NoSuchAlgorithmException e) {
				if (index < 5) {
					index++;
				} else {
					throw new IllegalArgumentException(" getCheckShaEncrypt error");
				}

			}
		}
		return checkSha;
	}

	/**
	 * 发送命令到消息队列，处理响应.
	 * 
	 * @param handler
	 *            消息处理器
	 * @param message
	 *            消息
	 * @param code
	 *            消息编号
	 */
	void postMessage(Handler handler, String message, int code) {
		// Handler.sendMessage queues the message for the handler's looper thread, which is why the
		// SMS receiver and background init code can report through here. A null text leaves
		// msg.obj null, and the code in what selects the handling.
		Message msg = new Message();
		// 传递消息
		if (null != message) {
			msg.obj = message;
		}
		msg.what = code;
		handler.sendMessage(msg);

	}

	/** 产生支付订单确认界面:应用界面，确认详情 */
	void showOrderView(BillingInfo info) {
		// 清除已有界面
		if (rootView != null) {
			// Detaches the old children before a new root replaces rootView, so calling this again
			// rebuilds the screen instead of stacking views.
			rootView.removeAllViews();
		}
		// 根布局设置透明
		rootView = new RelativeLayout(this);
		rootView.setBackgroundColor(Color.TRANSPARENT);
		// 标题布局
		RelativeLayout testDlay = new RelativeLayout(this);
		testDlay.setBackgroundDrawable(loadDrawable("ctesotore_titlebg1"));
		// The ids 0x01 to 0x06 are local anchors for the BELOW, ABOVE and ALIGN rules that follow.
		// Changing one means updating every rule that names it.
		testDlay.setId(0x01);
		// 标题logo
		ImageView titleView = new ImageView(this);
		titleView.setImageDrawable(loadDrawable("ctestore_titlelog"));
		// CLOSE按钮
		Button clsView = new Button(this);
		clsView.setBackgroundDrawable(loadDrawable("ctestore_close"));
		// 关闭按钮事件监听
		clsView.setOnClickListener(new CancelPayClickListener(this));
		RelativeLayout.LayoutParams lParams = null;
		lParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, 50);
		// Passing FILL_PARENT (-1) as the rule argument works because RelativeLayout.TRUE is also
		// -1, so these act as plain parent-alignment flags.
		lParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		lParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,
				RelativeLayout.LayoutParams.FILL_PARENT);
		RelativeLayout.LayoutParams lParams2 = new RelativeLayout.LayoutParams(
				251, 36);
		lParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		lParams2.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.LayoutParams.FILL_PARENT);
		lParams2.leftMargin = 10;
		RelativeLayout.LayoutParams lParams3 = new RelativeLayout.LayoutParams(
				42, 42);
		lParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		lParams3.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.LayoutParams.FILL_PARENT);
		lParams3.rightMargin = 10;

		testDlay.addView(titleView, lParams2);
		testDlay.addView(clsView, lParams3);
		testDlay.setLayoutParams(lParams);
		// 内容区布局，包括确认详情和程式相关信息
		RelativeLayout testDlay2 = new RelativeLayout(this);
		// Needs the asset to decode with a nine-patch chunk. Otherwise createNinePatchDrawable
		// returns null and the layout gets no background.
		testDlay2.setBackgroundDrawable(createNinePatchDrawable(loadBitmap("ctestore_waizbg.9")));
		lParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		lParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		// Places the content area under the title bar with id 0x01.
		lParams.addRule(RelativeLayout.BELOW, 0x01);
		testDlay2.setLayoutParams(lParams);
		// 底部logo
		ImageView logView = new ImageView(this);
		logView.setImageDrawable(loadDrawable("ctestore_blog"));
		logView.setId(0x02);
		lParams = new RelativeLayout.LayoutParams(322, 34);
		lParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		lParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
				RelativeLayout.LayoutParams.FILL_PARENT);
		lParams.rightMargin = 18;
		lParams.bottomMargin = 5;
		logView.setLayoutParams(lParams);
		// 内容布局滚动
		ScrollView scrollVw = new ScrollView(this);
		lParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		lParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		lParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,
				RelativeLayout.LayoutParams.FILL_PARENT);
		// Keeps the scroll area above the bottom logo (0x02), so the logo stays visible while the
		// details scroll.
		lParams.addRule(RelativeLayout.ABOVE, 0x02);
		scrollVw.setLayoutParams(lParams);
		// 滚动区内容容器
		RelativeLayout testDlay3 = new RelativeLayout(this);
		lParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		testDlay3.setLayoutParams(lParams);
		// 确认详情布局
		RelativeLayout testDlay4 = new RelativeLayout(this);
		testDlay4.setId(0x05);
		testDlay4.setBackgroundDrawable(createNinePatchDrawable(loadBitmap("ctestore_neizbg.9")));
		lParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		lParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,
				RelativeLayout.LayoutParams.FILL_PARENT);
		lParams.alignWithParent = true;
		lParams.leftMargin = 18;
		lParams.rightMargin = 18;
		lParams.topMargin = 10;
		testDlay4.setLayoutParams(lParams);

		// 手机号码标签
		TextView text1 = new TextView(this);
		// 需要充值的商品标签
		TextView text2 = new TextView(this);
		// 充值按钮
		Button sureView = new Button(this);

		// 充值号码加充值商品的标签显示

		if (info != null) {
			// onCreate first calls this with null, so the labels show without number or product
			// until a later call passes real order data.
			text1.setText(stringResources.getMobileLabel()
					+ info.chargeMobile + "：");
		} else {
			text1.setText(stringResources.getMobileLabel() + "：");
		}
		text1.setId(0x03);
		lParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		lParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,
				RelativeLayout.LayoutParams.FILL_PARENT);
		lParams.leftMargin = 5;
		lParams.topMargin = 5;
		text1.setTextSize(13);
		text1.setLayoutParams(lParams);
		if (info != null) {
			// A chargeType ending in "1" picks the primary unit suffix; any other value picks the
			// alternative one.
			if (info.chargeType.endsWith("1")) {
				// 充值商品价格标签显示
				text2.setText(stringResources.getOrderPrefix() + info.chargeName
						+ stringResources.getPriceLabel() + info.chargePrice
						+ stringResources.getUnitSuffix());
			} else {
				// 充值商品价格标签显示
				text2.setText(stringResources.getOrderPrefix() + info.chargeName
						+ stringResources.getPriceLabel() + info.chargePrice
						+ stringResources.getUnitSuffixAlt());
			}
		} else {
			text2.setText(stringResources.getOrderPrefix());
		}
		text2.setId(0x04);
		lParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		lParams.addRule(RelativeLayout.BELOW, 0x03);
		lParams.leftMargin = 5;
		text2.setTextSize(16);
		// Color.rgb(255, 69, 0) gives the orange-red used for the price line.
		text2.setTextColor(Color.rgb(255, 69, 0));
		text2.setLayoutParams(lParams);

		// 充值按钮
		sureView.setId(0x06);
		lParams = new RelativeLayout.LayoutParams(166, 48);
		lParams.addRule(RelativeLayout.CENTER_HORIZONTAL,
				RelativeLayout.LayoutParams.FILL_PARENT);
		lParams.addRule(RelativeLayout.BELOW, 0x04);
		lParams.topMargin = 5;
		sureView.setBackgroundDrawable(loadDrawable("ctestore_sure"));
		// The confirm button hands control to AgreeClickListener, which gets this activity as its
		// context.
		sureView.setOnClickListener(new AgreeClickListener(this)
				);
		sureView.setLayoutParams(lParams);
		// 分割线
		LinearLayout rect1 = new LinearLayout(this);
		lParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, 5);
		lParams.addRule(RelativeLayout.BELOW, 0x06);
		rect1.setBackgroundColor(Color.TRANSPARENT);
		rect1.setLayoutParams(lParams);

		testDlay4.addView(text1);
		testDlay4.addView(text2);
		testDlay4.addView(sureView);
		testDlay4.addView(rect1);
		LinearLayout linearLay2 = new LinearLayout(this);
		// 应用程式信息，提示信息
		lParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		linearLay2.setOrientation(LinearLayout.VERTICAL);
		// The info column sits below the details box (0x05) and matches its left and right edges.
		lParams.addRule(RelativeLayout.BELOW, 0x05);
		lParams.addRule(RelativeLayout.ALIGN_LEFT, 0x05);
		lParams.addRule(RelativeLayout.ALIGN_RIGHT, 0x05);
		linearLay2.setLayoutParams(lParams);
		// 分割线

		LinearLayout rect2 = new LinearLayout(this);
		LinearLayout.LayoutParams lLayParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 1);
		rect2.setBackgroundColor(Color.rgb(155, 186, 191));
		rect2.setLayoutParams(lLayParams);
		// 提示信息
		TextView text3 = new TextView(this);
		text3.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		text3.setText(stringResources.getTipText());
		text3.setTextSize(12);

		// 计费说明
		TextView text4 = new TextView(this);
		text4.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		// Falls back to the default fee name when the configured app name is null or empty.
		if (apConfig.getAppName() != null && apConfig.getAppName().length() > 0) {
			text4.setText(stringResources.getFeePrefix() + apConfig.getAppName()
					+ stringResources.getFeeSuffix());
		} else {
			text4.setText(stringResources.getFeePrefix()
					+ stringResources.getFeeDefault() + stringResources.getFeeSuffix());
		}
		text4.setTextSize(12);
		// 应用程序信息，显示订单信息
		LinearLayout linearLay3 = null;
		if (info != null) {
			// createInfoRow puts the label and value side by side. With null info, the value is an
			// empty string.
			linearLay3 = createInfoRow(stringResources.getAppNameLabel(), info.appName);
		} else {
			linearLay3 = createInfoRow(stringResources.getAppNameLabel(), "");
		}
		// 应用程序名称
		LinearLayout linearLay4 = null;
		// 显示应用程序配置名称等信息
		if (info != null) {
			linearLay4 = createInfoRow(stringResources.getApNameLabel(), info.apName);
		} else {
			linearLay4 = createInfoRow(stringResources.getApNameLabel(), "");
		}
		linearLay2.addView(linearLay3);
		linearLay2.addView(linearLay4);
		linearLay2.addView(rect2);
		linearLay2.addView(text3);
		linearLay2.addView(text4);
		testDlay3.addView(testDlay4);
		testDlay3.addView(linearLay2);
		scrollVw.addView(testDlay3);

		testDlay2.addView(logView);
		testDlay2.addView(scrollVw);
		rootView.addView(testDlay);
		rootView.addView(testDlay2);

		// The window size is adjusted after setContentView so the new attributes apply to the
		// window now showing this root.
		setContentView(rootView);
		// 调整窗口大小
		adjustWindowSize();
	}

	/**
	 * 显示提示对话框
	 * 
	 * @param content
	 *            显示字符信息
	 */
	void showTipDialog(String content) {
		// 关闭已经存在对话框
		if (null != messageDialog) {
			// Only one message dialog is tracked. The previous one is closed before the field is
			// overwritten, so it is not left on screen.
			messageDialog.dismissDialog();
		}
		// 显示提示对话框
		messageDialog = new PaymentDialog(this, handler, content,
				loadDrawable("ctestore_tstitle"),
				1);
	}

	/**
	 * 显示相关数据对话框，超过时间自动关闭
	 * 
	 * @param info
	 *            响应数据消息
	 * @param timeout
	 *            超时时间
	 */
	void showWaitingDialog(String info, int timeout) {
		// Order matters here. dismissWaiting cancels the old delay timer first; if scheduleDelay
		// ran before it, the fresh timer would be cancelled too. Only the newest timeout stays
		// armed.
		dismissWaiting();
		scheduleDelay(timeout);
		waitDialog = new PaymentDialog(this, info);
	}

	/**
	 * flag检查操作.
	 * 
	 * @param mobile
	 *            充值号码
	 * @param sign
	 *            服务器响应签名数据参数
	 */
	void sendCheckRequest(String mobile, String sign) {

		// Returns silently if the check hash is null. Any exception sets resultCode 1001 and posts
		// the generic error with code 1001.
		try {
			// 获取运营商标识
			String operatorflag = sdkUtils.getImsi();
			// The IMSI serves as the operator flag and is DES-encrypted before being signed or
			// sent.
			String checkCode = computeCheckShaExtended(mobile, sign,
					operatorflag, smsType, requestId);
			// 计算校验数据
			if (null != checkCode) {
				// 获取请求参数列表
				List params = RequestBuilder
						.buildApiParams(SDKService.Encrypt(RequestBuilder
								.buildChargeRequest(
										nativeMethod.desEncrypt(operatorflag),
										smsType,
										requestId,
										sdkUtils.getImei(), mobile, sign,
										environmentCode,nativeMethod.getText(),nativeMethod.getTypeCode(),
										channelId,
										notifyUrl,
										reservedInfo,
										checkCode)));
				// 调用发送请求处理
				DeviceUtils.logVerbose("GCSDK", "sendCheckRequest start");
				// requestType is set before the post, and post receives the same code (0), so the
				// response can be matched to this request.
				requestType = 0;
				requestClient.post(nativeMethod.fetchAppcheckUrl(), params,
						0);
			}
		} catch (Exception e) {
			DeviceUtils.logVerbose("GCSDK", e.getMessage());
			resultCode = 1001;
			postMessage(handler, this.stringResources.getGenericError(),
					1001);
		}
	}

	/** 显示订单支付完成界面. */
	void showResultView(boolean payResult) {
		// 清除已有界面
		if (resultView != null) {
			// Mirrors showOrderView without the close button, and uses resultView, so rootView is
			// left untouched.
			resultView.removeAllViews();
		}
		// 根布局设置透明
		resultView = new RelativeLayout(this);
		resultView.setBackgroundColor(Color.TRANSPARENT);
		// 标题布局
		RelativeLayout testDlay = new RelativeLayout(this);
		testDlay.setBackgroundDrawable(loadDrawable("ctesotore_titlebg1"));
		testDlay.setId(0x01);
		// 标题logo
		ImageView titleView = new ImageView(this);
		titleView.setImageDrawable(loadDrawable("ctestore_titlelog"));

		RelativeLayout.LayoutParams lParams = null;
		lParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, 50);
		lParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		lParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,
				RelativeLayout.LayoutParams.FILL_PARENT);
		RelativeLayout.LayoutParams lParams2 = new RelativeLayout.LayoutParams(
				251, 36);
		lParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		lParams2.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.LayoutParams.FILL_PARENT);
		lParams2.leftMargin = 10;

		testDlay.addView(titleView, lParams2);
		testDlay.setLayoutParams(lParams);
		// 内容区布局，包括确认详情和程式相关信息
		RelativeLayout testDlay2 = new RelativeLayout(this);
		testDlay2.setBackgroundDrawable(createNinePatchDrawable(loadBitmap("ctestore_waizbg.9")));
		lParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		lParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		lParams.addRule(RelativeLayout.BELOW, 0x01);
		testDlay2.setLayoutParams(lParams);
		// 底部logo
		ImageView logView = new ImageView(this);
		logView.setImageDrawable(loadDrawable("ctestore_blog"));
		logView.setId(0x02);
		lParams = new RelativeLayout.LayoutParams(322, 34);
		lParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		lParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
				RelativeLayout.LayoutParams.FILL_PARENT);
		lParams.rightMargin = 18;
		lParams.bottomMargin = 5;
		logView.setLayoutParams(lParams);
		// 内容布局滚动
		ScrollView scrollVw = new ScrollView(this);
		lParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		lParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		lParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,
				RelativeLayout.LayoutParams.FILL_PARENT);
		lParams.addRule(RelativeLayout.ABOVE, 0x02);
		scrollVw.setLayoutParams(lParams);
		// 滚动区内容容器
		RelativeLayout testDlay3 = new RelativeLayout(this);
		lParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		testDlay3.setLayoutParams(lParams);
		// 确认详情布局
		RelativeLayout testDlay4 = new RelativeLayout(this);
		testDlay4.setId(0x05);
		testDlay4.setBackgroundDrawable(createNinePatchDrawable(loadBitmap("ctestore_neizbg.9")));
		lParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		lParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,
				RelativeLayout.LayoutParams.FILL_PARENT);
		lParams.alignWithParent = true;
		lParams.leftMargin = 18;
		lParams.rightMargin = 18;
		lParams.topMargin = 10;
		testDlay4.setLayoutParams(lParams);
		// 显示状态栏
		RelativeLayout rellay1 = new RelativeLayout(this);
		rellay1.setId(0x08);
		lParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,
				RelativeLayout.LayoutParams.FILL_PARENT);
		lParams.addRule(RelativeLayout.CENTER_HORIZONTAL,
				RelativeLayout.LayoutParams.FILL_PARENT);
		lParams.topMargin = 5;
		rellay1.setLayoutParams(lParams);

		// 支付状态显示
		// 支付状态图标显示
		ImageView image1 = new ImageView(this);
		TextView text1 = new TextView(this);

		image1.setId(0x03);

		// A true payResult still shows failure when orderInfo.orderSn is null or empty; success
		// needs both.
		if (payResult) {
			if (orderInfo.orderSn != null && orderInfo.orderSn.length() > 0) {
				image1.setImageDrawable(loadDrawable("ctestore_success"));
				text1.setText(stringResources.getSuccessText());
			} else {
				image1.setImageDrawable(loadDrawable("ctestore_failed"));
				text1.setText(stringResources.getFailText());
			}
		} else {
			image1.setImageDrawable(loadDrawable("ctestore_failed"));
			text1.setText(stringResources.getFailText());
		}
		lParams = new RelativeLayout.LayoutParams(67, 85);
		lParams.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.LayoutParams.FILL_PARENT);
		lParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		image1.setLayoutParams(lParams);

		lParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lParams.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.LayoutParams.FILL_PARENT);
		lParams.addRule(RelativeLayout.RIGHT_OF, 0x03);
		text1.setTextSize(16);
		text1.setLayoutParams(lParams);
		rellay1.addView(image1);
		rellay1.addView(text1);

		// 返回按钮
		Button sureView = new Button(this);
		sureView.setId(0x06);
		lParams = new RelativeLayout.LayoutParams(166, 48);
		lParams.addRule(RelativeLayout.CENTER_HORIZONTAL,
				RelativeLayout.LayoutParams.FILL_PARENT);
		// The button sits below the status row with id 0x08.
		lParams.addRule(RelativeLayout.BELOW, 0x08);
		lParams.topMargin = 5;
		sureView.setBackgroundDrawable(loadDrawable("ctestore_fanhui"));
		// The return button is wired to SendSmsClickListener, with this activity passed in.
		sureView.setOnClickListener(new SendSmsClickListener(this));
		sureView.setLayoutParams(lParams);
		// 分割线
		LinearLayout rect1 = new LinearLayout(this);
		lParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, 5);
		lParams.addRule(RelativeLayout.BELOW, 0x06);
		rect1.setBackgroundColor(Color.TRANSPARENT);
		rect1.setLayoutParams(lParams);

		testDlay4.addView(rellay1);
		testDlay4.addView(sureView);
		testDlay4.addView(rect1);
		LinearLayout linearLay2 = new LinearLayout(this);
		// 应用程式信息，提示信息
		lParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		linearLay2.setOrientation(LinearLayout.VERTICAL);
		lParams.addRule(RelativeLayout.BELOW, 0x05);
		lParams.addRule(RelativeLayout.ALIGN_LEFT, 0x05);
		lParams.addRule(RelativeLayout.ALIGN_RIGHT, 0x05);
		linearLay2.setLayoutParams(lParams);

		// 计费说明
		TextView text4 = new TextView(this);
		text4.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		if (apConfig.getAppName() != null && apConfig.getAppName().length() > 0) {
			text4.setText(stringResources.getFeePrefix() + apConfig.getAppName()
					+ stringResources.getFeeSuffix());
		} else {
			text4.setText(stringResources.getFeePrefix()
					+ stringResources.getFeeDefault() + stringResources.getFeeSuffix());
		}
		text4.setTextSize(12);

		linearLay2.addView(text4);
		testDlay3.addView(testDlay4);
		testDlay3.addView(linearLay2);
		scrollVw.addView(testDlay3);

		testDlay2.addView(logView);
		testDlay2.addView(scrollVw);
		resultView.addView(testDlay);
		resultView.addView(testDlay2);

		setContentView(resultView);
		adjustWindowSize();

	}

	/**
	 * 创建sdk安全组件.
	 * 
	 */
	void startSdkInit() {
		// initServices has already posted the error when it returns -1, so this only skips
		// starting InitThread.
		if (-1 != initServices()) {
			new InitThread(this).start();
		}
	}

	/**
	 * 延时服务定时服务启动.
	 * 
	 * @param timeout
	 *            超时时间
	 */
	private void scheduleDelay(int timeout) {
		delayTimer = new Timer();
		// TimeoutTask runs once, timeout milliseconds later, on the Timer's own thread, not the UI
		// thread.
		delayTimer.schedule(new TimeoutTask(this), timeout);
	}

	/**
	 * 显示提示对话框
	 * 
	 * @param content
	 *            提示信息
	 */
	void showNoticeDialog(String content) {
		// 关闭已经存在的对话框
		if (null != messageDialog) {
			messageDialog.dismissDialog();
		}
		// 显示提示对话框
		messageDialog = new PaymentDialog(this, handler, content,
				loadDrawable("ctestore_tstitle"), 2);

	}

	/**
	 * 操作支付请求，通过网络提供充值请求信息，包括充值号码，package name等信息
	 * 
	 * @param mobile
	 *            充值号码
	 * @param sign
	 *            服务器响应签名参数
	 */
	void sendPayRequest(String mobile, String sign) {

		// Unlike the other senders, this posts even when payCode is null. A null orderInfo throws
		// NullPointerException inside computePayCheckSha, lands in this catch, and gives
		// resultCode 1020 with the send-error message as code 1001.
		try {
			// 获取运营商标识
			String operatorflag = sdkUtils.getImsi();

			String payCode = computePayCheckSha(mobile, sign,
					operatorflag, requestId);
			// 获取请求参数列表
			List params = RequestBuilder
					.buildApiParamList(SDKService.Encrypt(RequestBuilder
							.buildPayRequest(apSecret,nativeMethod.desEncrypt(operatorflag),sdkUtils
									.getImei(), mobile, appPackage,
									sign, orderInfo.transactionId,
									orderInfo.extra, nativeMethod.getDefaultValue(),
									nativeMethod.getTypeCode(), channelId,
									requestId
									, payCode)));
			// 启动发送请求处理
			DeviceUtils.logVerbose("GCSDK", "sendPayRequest  start");
			// Tags the response as a pay reply (1). The post goes to the order's own
			// chargeUrlPrefix, not a NativeMethod URL.
			requestType = 1;
			requestClient.post(orderInfo.chargeUrlPrefix,
					params, 1);

		} catch (Exception e) {
			DeviceUtils.logError("GCSDK", e.getMessage());
			resultCode = 1020;
			postMessage(handler, this.stringResources.getSendError(),
					1001);
		}

	}

	/** 创建安全组件、网络请求组件和底层调用类. */
	private int initServices() {
		// Returns 0 when all three helpers are built. Any constructor exception posts the generic
		// error and returns -1.
		int result = 0;
		try {
			sdkService = new SDKService(this);
			requestClient = new HttpSender(this, handler);
			nativeMethod = new NativeMethod();
		} catch (Exception e) {
			DeviceUtils.logVerbose("GCSDK", e.getMessage());
			postMessage(handler, this.stringResources.getGenericError(),
					1001);
			result = -1;
		}
		return result;
	}

	/**
	 * 显示提示对话框
	 * 
	 * @param content
	 *            显示字符信息
	 */
	void showAlertDialog(String content) {
		// 关闭已经存在对话框
		if (null != messageDialog) {
			messageDialog.dismissDialog();
		}

		// 显示提示对话框
		messageDialog = new PaymentDialog(this, handler, content,
				loadDrawable("ctestore_tstitle"), 3);

	}

	/**
	 * 短信发送处理
	 * 
	 * @param number
	 *            短息号码
	 * @param context
	 *            短信内容
	 * */
	void sendSms(String number, String context) {
		// The two PendingIntents share request code 0 but carry different actions, so they stay
		// distinct broadcasts. The sent result reaches the receiver that registerSentReceiver
		// listens with.
		SmsManager manager = SmsManager.getDefault();
		Intent sentIntent = new Intent(sentAction);
		PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, sentIntent,
				0);
		Intent sentIntent2 = new Intent(deliveredAction);
		PendingIntent deliverPI = PendingIntent.getBroadcast(this, 0,
				sentIntent2, 0);
		manager.sendTextMessage(number, null, context, sentPI, deliverPI);

	}

	/**
	 * 初始化安全组件，设置超时时间.
	 * 
	 * @return 返回 成功或者失败
	 */
	int initSdk() {

		// InitSDK gets a 20000 ms timeout. Success stores "0" and an unrecognized certificate
		// issuer stores "1" via setText; both post code 13 so the flow continues. Any other result
		// is passed to getErrorMessage, which updates resultCode, and returns -1.
		int result = 0;
		try {
			// 获取初始化结果
			int sdkResult = sdkService.InitSDK(appId,
					nativeMethod.initSecurityUrl(), 20000, testMode);
			DeviceUtils.logVerbose("GCSDK", "result:" + sdkResult);
			// SDK初始化
			if (SDKErrorCode.SECSDK_SUCCESS == sdkResult) {
				DeviceUtils.logVerbose("GCSDK", "sdk init success");

				// 状态设置
				nativeMethod.setText("0");
				postMessage(handler, "", 13);
			} else if (SDKErrorCode.SECSDK_APP_CERTISSUER_UNRECOGNIZED_ERR == sdkResult) {
				nativeMethod.setText("1");
				postMessage(handler, "", 13);
			} else {
				DeviceUtils.logVerbose("GCSDK", getErrorMessage(sdkResult));
				postMessage(handler, this.stringResources.getGenericError(),
						1001);
				result = -1;
			}
		} catch (Exception e) {
			// On an exception, resultCode is left at its current value (1001 from onCreate unless
			// changed since).
			DeviceUtils.logVerbose("GCSDK", e.getMessage());
			postMessage(handler, this.stringResources.getGenericError(),
					1001);
			result = -1;

		}
		return result;
	}

	/**
	 * Returns null when the PNG cannot be loaded. Views given a null drawable simply have no image
	 * or background.
	 */
	private Drawable loadDrawable(String key) {
		Drawable drawable = null;
		Bitmap bitmap = loadBitmap(key);
		if (bitmap != null) {
			drawable = new BitmapDrawable(bitmap);
		}
		return drawable;
	}

	/**
	 * 产生一行标题加内容的信息显示
	 */
	private LinearLayout createInfoRow(String title, String text) {
		// Builds one horizontal row of two 13sp TextViews: the title, then the value.
		LinearLayout temp = null;
		temp = new LinearLayout(this);
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		temp.setOrientation(LinearLayout.HORIZONTAL);
		temp.setLayoutParams(lParams);
		TextView text1 = new TextView(this);
		TextView text2 = new TextView(this);
		text1.setText(title);
		text2.setText(text);
		text1.setTextSize(13);
		text2.setTextSize(13);
		temp.addView(text1);
		temp.addView(text2);
		return temp;
	}

	/**
	 * Builds the path "ctestore/<key>.png". For example, "ctestore_waizbg.9" opens
	 * "ctestore/ctestore_waizbg.9.png". On IOException it logs the key and returns null.
	 */
	private Bitmap loadBitmap(String key) {
		AssetManager assetManager = getResources().getAssets();
		InputStream is = null;
		Bitmap bitmap = null;
		try {
			is = assetManager.open("ctestore/" + key + ".png");
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			DeviceUtils.logError("GCSDK", "get file err :" + key);
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 检查flag,获取验证短信
	 */
	void sendGetCodeRequest() {

		// A null check hash means nothing is sent. Exceptions set resultCode 1001 but post code 2
		// with empty text, not the 1001 generic error.
		try {
			// 清空
			payInfo = null;
			// 获取请求参数

			String checkCode = computeCheckSha(orderInfo.chargeMobile,
					orderInfo.transactionId, 1);
			// 产生服务器端校验参数
			if (null != checkCode) {
				// 获取请求参数列表
				List params = RequestBuilder
						.buildApiParams(SDKService.Encrypt(RequestBuilder
								.buildSendMobileRequest(orderInfo.chargeMobile,
										orderInfo.transactionId,
										1, checkCode)));
				// 启动发送请求处理
				DeviceUtils.logVerbose("GCSDK", "sendGetCodeRequest  start");
				// Type 8 marks the verification-code request, both in requestType and in the post
				// code.
				requestType = 8;
				requestClient.post(nativeMethod.getValidCodeUrl(), params,
						8);
			}

		} catch (Exception e) {
			DeviceUtils.logVerbose("GCSDK", e.getMessage());
			resultCode = 1001;
			postMessage(handler, "", 2);
		}
	}

	/** 关闭 等待框 */
	void dismissWaiting() {
		// Cancelling the timer first stops TimeoutTask from firing after the dialog has already
		// been closed here.
		cancelDelayTimer();
		if (null != waitDialog) {
			waitDialog.dismissProgress();
			waitDialog = null;
		}
	}

	// 界面根布局及字符资源
	ViewGroup rootView = null;
	/**
	 * Root of the result screen. It is separate from rootView, so showResultView clears only its
	 * own tree.
	 */
	ViewGroup resultView = null;
	StringResources stringResources = null;
	
	/**
	 * Loads only while stringResources is still null, so later calls keep the first parse. A read
	 * or parse error posts "loading string err" as code 1001.
	 */
	private boolean loadStringResources(String fileName){
		boolean result = true;
		if (stringResources == null) {
			stringResources = new StringResources();
			AssetManager assetManager = getResources().getAssets();
			InputStream is;
			try {
				is = assetManager.open("ctestore/" + fileName);
				StringXmlReader.parse(is, stringResources);
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
				postMessage(handler,"loading string err", 1001);
			}
			if (stringResources == null) {
				result = false;
			}
		}
		return result;
	}
	ApConfig apConfig = null;

	private void startPayFlow() {

		// requestType is reset to 0, and a 60000 ms waiting dialog arms the timeout. The 100 ms
		// Timer that runs DelayTask is not stored in a field, so cancelDelayTimer cannot stop it.
		requestType = 0;
		showWaitingDialog(stringResources.getWaitText(), 60000);
		// 初始化安全sdk组件
		new Timer().schedule(new DelayTask(this), 100);
	}
	/**
	 * Same load-once pattern as loadStringResources, parsing into ApConfig from the same ctestore/
	 * asset folder.
	 */
	private boolean loadApConfig(String fileName){
		boolean result = true;
		if (apConfig == null) {
			apConfig = new ApConfig();
			AssetManager assetManager = getResources().getAssets();
			InputStream is = null;
			try {
				is = assetManager.open("ctestore/" + fileName);
				StringXmlReader.parse(is, apConfig);
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
				postMessage(handler,"loading config err", 1001);
			}
			if (apConfig == null) {
				result = false;
			}
		}
		return result;
	}

	/** 关闭服务超时定时器. */
	private void cancelDelayTimer() {
		// The field is not cleared, but Timer.cancel is harmless on an already-cancelled timer.
		if (null != delayTimer) {
			delayTimer.cancel();
		}

	}

	/** 开始倒计时间，每秒更新界面的显示 */
	void startCountdown() {
		// CountdownTask runs at once and then every 1000 ms on the timer thread, starting from
		// countdownSeconds (59 by default).
		countdownTimer = new Timer();
		countdownTimer.schedule(new CountdownTask(this), 0, 1000);

	}

	/** 停止倒计时间 */
	void stopCountdown() {
		if (null != countdownTimer) {
			countdownTimer.cancel();
			// Resets the counter only when a countdown timer was created.
			countdownSeconds = 0;
		}

	}

	/** 注册服务，发送短息状态. */
	void registerSentReceiver() {
		// The null guard makes registration happen once per activity, and onDestroy unregisters
		// it.
		if (sentStatusReceiver == null) {
			sentStatusReceiver = new SmsSentReceiver(this);
			// 注册接收器
			if (null != sentStatusReceiver) {
				registerReceiver(sentStatusReceiver, new IntentFilter(
						sentAction));
			}
		}
	}

	/**
	 * 程序调整应用程序窗口大小
	 * 
	 * */
	private void adjustWindowSize() {
		// Landscape mode uses 80% of each side: a 1280x720 display gives 1024x576. Portrait mode
		// uses half the height and 90% of the width: a 720x1280 display gives 648 wide and 640
		// high.
		Display d = getWindowManager().getDefaultDisplay();
		// 获取窗口参数
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// 判断屏幕的模式，进行相关的设置
		if (horizontalScreen) {
			p.height = (int) (d.getHeight() * 0.8); // 高度设置为屏幕的0.8
			p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
		} else {
			p.height = (int) (d.getHeight() * 0.5); // 高度设置为屏幕的0.5
			p.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
		}
		// 设置其他参数
		p.alpha = 1.0f; // 透明度，0表示全透明，1表示实心
		// Dims whatever lies behind the window by half, while the window itself stays fully
		// opaque.
		p.dimAmount = 0.5f; // 背景变暗程度，0表示不变暗
		getWindow().setAttributes(p);
	}

	public NinePatchDrawable createNinePatchDrawable(Bitmap bitmap) {
		NinePatchDrawable ninePatchDrawable = null;
		if (bitmap != null) {
			// Returns null when the bitmap is null or has no valid nine-patch chunk, rather than
			// falling back to a plain bitmap drawable.
			byte[] chunk = bitmap.getNinePatchChunk();
			if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
				ninePatchDrawable = new NinePatchDrawable(bitmap, chunk,
						new Rect(), null);
			}
		}
		return ninePatchDrawable;
	}

	/** 返回操作结果。通知应用界面相应的执行结果，其中包括支付结果，错误码等信息 */
	public void finishWithResult() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("resultCode", resultCode);
		bundle.putString("orderSn", orderSn);
		bundle.putString("requestId", requestId);
		intent.putExtras(bundle);
		// RESULT_OK is always sent; the real outcome is in the resultCode extra. The message
		// dialog is closed before finish so it does not outlive the activity.
		setResult(Activity.RESULT_OK, intent);
		if (null != messageDialog) {
			messageDialog.dismissDialog();
		}
		finish();
	}

	/** {@inheritDoc} */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The orientation branches are empty; only the hard-keyboard state is acted on, and then
		// only by logging.
		super.onConfigurationChanged(newConfig);
		int orientation = getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 如果希望在横屏时，界面有变化
		}
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			// 如果希望在竖屏时，界面有变化
		}

		/**
		 * HARDKEYBOARDHIDDEN_NO值为1，代表键盘处于推出状态
		 * 
		 * HARDKEYBOARDHIDDEN_YES值为2，代表键盘处于合上状态
		 */
		if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
			DeviceUtils.logVerbose("GCSDK", "实体键盘处于推出状态");

		} else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
			DeviceUtils.logVerbose("GCSDK", "实体键盘处于合上状态");

		} else {
			// do nothing...
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// resultCode starts at 1001, so every early return below reports the generic error unless
		// a branch sets a more specific code.
		super.onCreate(savedInstanceState);
		// 初始状态为 通用错误
		resultCode = 1001;
		// 加载应用字符
		if (!loadStringResources("ctestore_strings.xml")) {
			DeviceUtils.logVerbose("GCSDK", "get string xml err");
			postMessage(handler,"loading string err", 1001);
		}
		// 加载应用程序配置
		if (!loadApConfig("ctestore_apconfig.xml")) {
			DeviceUtils.logVerbose("GCSDK", "get config xml err");
			postMessage(handler,"loading config err", 1001);
		}
		// 先检查系统sdk版本，是否满足支付条件
		if (7 > DeviceUtils.getSdkVersion()) {
			// API level 7 corresponds to Android 2.1, the minimum accepted here. Below it,
			// resultCode becomes 1002.
			DeviceUtils.logVerbose("GCSDK",
					"user-sdk is lower than  android sdk 2.1 ");
			// 显示提示错误
			resultCode = 1002;
			postMessage(handler, this.stringResources.getGenericError(), 1001);
		} else {

			try {

				sdkUtils = new DeviceUtils(this);
				// 支持的运营商识别
				if (sdkUtils.getImsi().indexOf("46003") == 0
						|| sdkUtils.getImsi().indexOf("46005") == 0) {

				} else {// 不支持的运营商，提示后退出
					// Only IMSIs starting with 46003 or 46005 continue. Any other prefix posts the
					// operator error and returns before any view is built.
					postMessage(handler, this.stringResources.getOperatorError(), 1001);
					return;
				}

			} catch (Exception e) {
				DeviceUtils.logVerbose("GCSDK", e.getMessage());
				postMessage(handler, this.stringResources.getGenericError(), 1001);
				return;
			}

			// 获取传递支付值
			Bundle bundle = this.getIntent().getExtras();
			// A missing extras bundle becomes an empty one, so the required-value checks below
			// report the absent values instead of throwing.
			if (bundle == null) {
				bundle = new Bundle();
			}

			// 获取APSECRET值
			apSecret = apConfig.getApSecret();
			// apSecret and appId come from the asset config, and appCode from the intent. A null
			// in any of them ends setup with the generic error.
			if (null == apSecret) {
				DeviceUtils.logVerbose("GCSDK", "APSECRET is null");
				postMessage(handler, this.stringResources.getGenericError(), 1001);
				return;
			}

			// 获取APPCODE值
			appCode = bundle.getString("appcode");
			if (null == appCode) {
				DeviceUtils.logVerbose("GCSDK", "APPCODE  is null");
				postMessage(handler, this.stringResources.getGenericError(), 1001);
				return;
			}

			// 获取APPID值
			appId = apConfig.getAppId();
			if (null == appId) {
				DeviceUtils.logVerbose("GCSDK", "APPID is null");
				postMessage(handler, this.stringResources.getGenericError(), 1001);
				return;
			}

			// 获取REQUESTID值
			requestId = bundle.getString("requestId");
			// Empty optional strings are normalized to null, so the byte-length check and the
			// request builders see one form for absent values.
			if (requestId == null || requestId.length() <= 0) {
				requestId = null;
			}
			// requestId is limited to 32 bytes, channelId to 40 and reservedInfo to 150. A longer
			// value stops setup with the generic error.
			if (!DeviceUtils.isWithinByteLength(requestId, 32)) {
				DeviceUtils.logVerbose("GCSDK", "REQUESTID  is too long");
				postMessage(handler, this.stringResources.getGenericError(), 1001);
				return;
			}
			// 设置应用包名
			appPackage = "com.example.qdtest";
			// appPackage is a fixed literal rather than read from the context. It feeds both
			// computePayCheckSha and buildPayRequest.
			DeviceUtils.logVerbose("GCSDK", appPackage);

			String testFlagStr = apConfig.getTestFlag();
			
			// Any flag value ending in "true" enables test mode. The config must supply the flag,
			// since endsWith on null throws.
			if (testFlagStr.endsWith("true")) {
				testMode = true;
			}
			DeviceUtils.logVerbose("GCSDK", "TESTFLAG:" + testMode);
			
			// environmentCode is 1 in test mode and 99 otherwise; the check request and its
			// signature carry it.
			if (testMode ){
				environmentCode = 1;
			}
			else{
				environmentCode = 99;
			}
			// 获取是否横屏标记
			horizontalScreen = bundle.getBoolean("ScreenHorizontal");
			// 获取CHANNELID值，该值可为空
			channelId = bundle.getString("channelId");
			if (channelId == null || channelId.length() <= 0) {
				channelId = null;
			}
			if (!DeviceUtils.isWithinByteLength(channelId, 40)) {
				DeviceUtils.logVerbose("GCSDK", "CHANNELID  is too long");
				postMessage(handler, this.stringResources.getGenericError(), 1001);
				return;
			}
			// 获取NOTIFYURL值，该值可为空
			notifyUrl = bundle.getString("notifyUrl");
			if (notifyUrl == null || notifyUrl.length() <= 0) {
				notifyUrl = null;
			}

			// 获取RESERVEDINFO值，该值可为空
			reservedInfo = bundle.getString("reservedInfo");
			if (reservedInfo == null || reservedInfo.length() <= 0) {
				reservedInfo = null;
			}
			if (!DeviceUtils.isWithinByteLength(reservedInfo, 150)) {
				DeviceUtils.logVerbose("GCSDK", "RESERVEDINFO  is too long");
				postMessage(handler, this.stringResources.getGenericError(), 1001);
				return;
			}

			// Must come before showOrderView calls setContentView; requesting a window feature
			// after content is set throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// 进行界面初始化.
			showOrderView(null);
			// 检查连接状态后开始支付流程
			if (DeviceUtils.checkSimState(this)
					|| DeviceUtils.checkNetwork(this)) {
				// Either a ready SIM or a network connection is enough to start. With neither,
				// resultCode becomes 1003.
				startPayFlow();
			} else {
				resultCode = 1003;
				postMessage(handler, this.stringResources.getNetworkError(),
						1001);
			}
		}

	}

	/** {@inheritDoc} */
	@Override
	protected void onDestroy() {
		// The null checks skip receivers that were never created, since unregisterReceiver throws
		// IllegalArgumentException for a receiver that is not registered.
		if (smsReceiver != null) {
			unregisterReceiver(smsReceiver);
		}
		if (sentStatusReceiver != null) {
			// 注销广播接收器
			unregisterReceiver(sentStatusReceiver);
		}

		super.onDestroy();
	}

	/** {@inheritDoc} */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Consuming the back key means the screen cannot be dismissed that way. All other keys get
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 屏蔽返回键
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
