/*
 * One group of payment channels as parse fills it; channels stays null until parse adds the first
 * channel, and iconResId stays -1 when no icon matches.
 */
package com.velvinor.recharge;

import java.util.List;

public class PaymentGroup {

	public String title;
	public String type;
	public int promoTotal;
	public int iconResId;
	
	final BillingInfo billing;
	List channels;

	public PaymentGroup(BillingInfo billingInfo) {
		this.billing = billingInfo;
		this.channels = null;
		this.promoTotal = 0;
		this.iconResId = -1;
	}
}
