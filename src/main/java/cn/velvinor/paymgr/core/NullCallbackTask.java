/*
 * Runnable that reports a null result to its PayCallback when run; it holds the PayQueryThread
 * that created it.
 */
package cn.velvinor.paymgr.core;

import cn.velvinor.paymgr.PayCallback;

class NullCallbackTask implements Runnable {
	final PayQueryThread owner;
	private final PayCallback callback;

	NullCallbackTask(PayQueryThread owner, PayCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void run() {
		this.callback.onResult(null);
	}
}
