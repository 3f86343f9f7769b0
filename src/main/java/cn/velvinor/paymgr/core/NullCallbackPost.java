/*
 * Runnable, posted through a Handler by PaymentMethodRequestThread, that reports failure by
 * calling onResult(null).
 */
package cn.velvinor.paymgr.core;

import cn.velvinor.paymgr.PayCallback;

class NullCallbackPost implements Runnable {
	final PaymentMethodRequestThread owner;
	private final PayCallback callback;

	NullCallbackPost(PaymentMethodRequestThread owner, PayCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void run() {
		callback.onResult(null);
	}
}
