/*
 * Runs PayManager.startIydpayActivity for one activity, pay type and parameter map on its own
 * thread. Any exception it throws is printed and swallowed, so the thread just ends.
 */
package cn.velvinor.paymgr.core;

import android.app.Activity;

import java.util.Map;

class ActivityPayThread extends Thread {
	final PayManager owner;
	private final Activity activity;
	private final String payType;
	private final Map params;


	ActivityPayThread(PayManager owner, Activity activity, String payType,
			Map params) {
		this.owner = owner;
		this.activity = activity;
		this.payType = payType;
		this.params = params;
	}

	@Override
	public void run() {
		try {
			owner.startIydpayActivity(activity, payType, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
