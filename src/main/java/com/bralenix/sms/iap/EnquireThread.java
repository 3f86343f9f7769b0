package com.bralenix.sms.iap;

class EnquireThread extends Thread {
	final PaymentHandler handler;

	EnquireThread(PaymentHandler handler) {
		super();
		this.handler = handler;
	}
	
	public void run() {
		if(handler.activity.orderInfo != null) {
			handler.activity.sendGetCodeRequest();
		}
	}
}
