/*
 * Delivers a fixed data string to a PayCallback when run, keeping the PayQueryThread that created
 * it.
 */
package cn.velvinor.paymgr.core;

import cn.velvinor.paymgr.PayCallback;

class StringCallbackTask implements Runnable {
	final PayQueryThread owner;
	private final PayCallback callback;
	private final String data;

	StringCallbackTask(PayQueryThread owner, PayCallback callback, String data) {
		this.owner = owner;
		this.callback = callback;
		this.data = data;
	}

	@Override
	public void run() {
		this.callback.onResult(this.data);
	}
}
