package cn.velvinor.paymgr.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import cn.velvinor.paymgr.PayCallback;
import cn.velvinor.service.iydsys.InfoFacade;

/**
 * Holds the ids that go with every billing request: merchant, app, channel and version ids as
 * set by BillingClient.pay, and the user and Alipay user ids, which are kept in the "iydpay"
 * preferences. When no user id is known, the device is registered with the billing server, whose
 * reply names the user id.
 */
class UserManager {
	private static UserManager instance = null;

	private final Context context;
	private final SharedPreferences prefs;
	private String merchantId;
	private String appId;
	private String channelType;
	private String channelId;
	private String versionNum;
	private String imsi;

	private UserManager(Context context) {
		this.context = context;
		this.prefs = context.getSharedPreferences("iydpay", Context.MODE_PRIVATE);
	}

	static synchronized UserManager getInstance(Context context) {
		if (instance == null) {
			instance = new UserManager(context.getApplicationContext() != null
					? context.getApplicationContext() : context);
		}
		return instance;
	}

	/**
	 * True when a user id is stored or the registration gave one. Runs the registration on the
	 * calling thread, so it must not be called on the UI thread.
	 */
	boolean ensureRegistered() {
		String userId = getUserId();
		if (userId != null && !userId.equals("")) {
			return true;
		}
		return register() != null;
	}

	/**
	 * Registers unless a user id is stored (force registers again). The callback gets the
	 * server's reply, or null when the registration failed; with a stored id and no force it gets
	 * that id.
	 */
	void checkRegister(PayCallback callback, boolean force) {
		String result;
		String userId = getUserId();
		if (!force && userId != null && !userId.equals("")) {
			result = userId;
		} else {
			result = register();
		}
		if (callback != null) {
			callback.onResult(result);
		}
	}

	/**
	 * Returns the server's reply once it named a user id (which is then saved), else null.
	 */
	private String register() {
		try {
			InfoFacade infoFacade = new InfoFacade(context);
			List params = new ArrayList();
			params.add(new BasicNameValuePair("method", "billing.register"));
			params.add(new BasicNameValuePair("merchant_id", orEmpty(merchantId)));
			params.add(new BasicNameValuePair("appid", orEmpty(appId)));
			params.add(new BasicNameValuePair("channel_type", orEmpty(channelType)));
			params.add(new BasicNameValuePair("channel_id", orEmpty(channelId)));
			params.add(new BasicNameValuePair("version", orEmpty(versionNum)));
			params.add(new BasicNameValuePair("imsi", orEmpty(imsi)));
			params.add(new BasicNameValuePair("imei", orEmpty(infoFacade.getImei())));
			params.add(new BasicNameValuePair("os", "android"));
			String reply = new HttpRequester(context).postForm(
					"https://pay-service.example/billing/services", params);
			if (reply == null) {
				return null;
			}
			String userId = new JSONObject(reply).optString("user_id", null);
			if (userId == null || userId.equals("")) {
				return null;
			}
			saveUser(userId);
			return reply;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String orEmpty(String value) {
		return value != null ? value : "";
	}

	void saveUser(String userId) {
		prefs.edit().putString("user_id", userId).commit();
	}

	String getUserId() {
		return prefs.getString("user_id", null);
	}

	String getAlipayUserId() {
		return prefs.getString("alipay_user_id", null);
	}

	void setAlipayUserId(String alipayUserId) {
		prefs.edit().putString("alipay_user_id", alipayUserId).commit();
	}

	String getMerchantId() {
		return merchantId;
	}

	void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	String getAppId() {
		return appId;
	}

	void setAppId(String appId) {
		this.appId = appId;
	}

	String getChannelType() {
		return channelType;
	}

	void setChannelType(String channelType) {
		this.channelType = channelType;
	}

	String getChannelId() {
		return channelId;
	}

	void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	String getVersionNum() {
		return versionNum;
	}

	void setVersionNum(String versionNum) {
		this.versionNum = versionNum;
	}

	void setImsi(String imsi) {
		this.imsi = imsi;
	}
}
