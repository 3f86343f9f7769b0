package com.bralenix.sms.iap;

class RetrySubmitThread extends Thread {
	final PaymentHandler handler;

	RetrySubmitThread(PaymentHandler handler) {
		super();
		this.handler = handler;
	}
	
	public void run() {
		handler.activity.sendCheckRequest(handler.activity.appId, handler.activity.appCode);
	}
}
