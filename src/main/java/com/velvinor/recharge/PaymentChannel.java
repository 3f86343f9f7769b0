/*
 * One payment channel as parse fills it; promoNote starts as an empty string so parse can compare
 * it with equals before setting an sms notice.
 */
package com.velvinor.recharge;

public class PaymentChannel {

	public String title;
	public String desc;
	public String type;
	public String promoNote;
	public int promoMode;
	public int estimatedResultTime;
	PaymentProduct[] products;

	final BillingInfo billing;

	public PaymentChannel(BillingInfo billingInfo) {
		this.billing = billingInfo;
		this.promoNote = "";
	}
}
