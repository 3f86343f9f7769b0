/*
 * Runs helper.pay with the callback, type, account id, amount and extra string on a background
 * thread. An exception thrown by pay is only printed, so it never reaches the thread that started
 * this one.
 */
package cn.velvinor.paymgr.core;

import cn.velvinor.paymgr.PayCallback;

class PayThread extends Thread {
	final PayManager owner;
	private final PayCallback callback;
	private final String type;
	private final String accountId;
	private final String amount;
	private final String extra;

	PayThread(PayManager owner, PayCallback callback, String type,
			String accountId, String amount, String extra) {
		this.owner = owner;
		this.callback = callback;
		this.type = type;
		this.accountId = accountId;
		this.amount = amount;
		this.extra = extra;
	}

	@Override
	public void run() {
		try {
			owner.helper.pay(callback, type, accountId, amount, extra);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
