/*
 * Loads the payment-method list off the caller's thread and returns the result through a Handler.
 * The parameter map becomes the JSON request for helper.loadPaymentMethods. The returned wrapper's
 * "data" object goes to the callback and its "key" to owner.payParam. Any failure, including a
 * null result from the loader, is posted as a null result.
 */
package cn.velvinor.paymgr.core;

import android.os.Handler;

import java.util.Map;

import org.json.JSONObject;

import cn.velvinor.paymgr.PayCallback;

class PaymentMethodRequestThread extends Thread {
	final PayManager owner;
	private final Map params;
	private final PayCallback callback;
	private final Handler handler;

	PaymentMethodRequestThread(PayManager owner, Map params,
			PayCallback callback, Handler handler) {
		this.owner = owner;
		this.params = params;
		this.callback = callback;
		this.handler = handler;
	}

	@Override
	public void run() {
		try {
			JSONObject paramJson = new JSONObject();
			if (params != null) {
				for (Object object : params.entrySet()) {
					Map.Entry entry = (Map.Entry) object;
					paramJson.put((String) entry.getKey(), entry.getValue());
				}
			}
			String result = owner.helper
					.loadPaymentMethods(paramJson.toString());
			JSONObject resultJson = new JSONObject(result);
			String data = resultJson.getJSONObject("data").toString();
			// payParam is assigned before the post, so code run by the callback already sees the
			// new key.
			owner.payParam = resultJson.getString("key");
			if (callback != null)
				handler.post(new StringCallbackPost(this, callback, data));						
		} catch (Exception e) {
			e.printStackTrace();
			if (callback != null)
				handler.post(new NullCallbackPost(this, callback));			
		}
	}
}
