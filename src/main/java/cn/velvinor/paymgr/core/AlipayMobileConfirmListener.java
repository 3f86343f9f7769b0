/*
 * Positive-button handler of the Alipay choice dialog: it records the mobile Alipay type on the
 * activity, requests an order for that type and broadcasts a confirm action before closing the
 * dialog.
 */
package cn.velvinor.paymgr.core;

import android.content.DialogInterface;

class AlipayMobileConfirmListener implements DialogInterface.OnClickListener {
	final IydpayActivity activity;

    AlipayMobileConfirmListener(IydpayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    	activity.paymentType = "alipay-mobile";
    	activity.requestAlipayOrder(activity.paymentType);
    	activity.sendActionBroadcast("com.readingjoy.billing.alipay", "confirm");
        dialog.dismiss();
    }
}
