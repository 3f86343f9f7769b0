package com.bralenix.sms.iap;

class SubmitThread extends Thread {
	final PaymentHandler handler;

	SubmitThread(PaymentHandler handler) {
		super();
		this.handler = handler;
	}
	
	public void run() {
		if(handler.activity.orderInfo != null) {
			handler.activity.sendPayRequest(handler.activity.appId, handler.activity.appCode);
		}
	}
}
