/*
 * Runnable, posted by PaymentMethodRequestThread, that passes the cleaned payment-method JSON to
 * the callback on the Handler's thread.
 */
package cn.velvinor.paymgr.core;

import cn.velvinor.paymgr.PayCallback;

class StringCallbackPost implements Runnable {
	final PaymentMethodRequestThread owner;
	private final PayCallback callback;
	private final String result;

	StringCallbackPost(PaymentMethodRequestThread owner, PayCallback callback,
			String result) {
		this.owner = owner;
		this.callback = callback;
		this.result = result;
	}

	@Override
	public void run() {
		callback.onResult(result);
	}
}
