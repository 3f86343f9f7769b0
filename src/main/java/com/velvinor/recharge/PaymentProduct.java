package com.velvinor.recharge;

/**
 * One product of a payment channel, as parsed by BillingInfo. Its id is the pay id handed to the
 * payment manager.
 */
public class PaymentProduct {

	public String id;
	public String title;
	public String unit;
	public String desc;
	public String price;
	public String token;
	public String promoTitle;
	public int promoToken;
	public String currency;

	final BillingInfo billing;

	public PaymentProduct(BillingInfo billingInfo) {
		this.billing = billingInfo;
	}
}
