/*
 * Cancel-button handler of the Alipay dialog: cancelling does not abort the payment but switches
 * to the WAP Alipay type, requests that order and broadcasts a cancel action.
 */
package cn.velvinor.paymgr.core;

import android.content.DialogInterface;

class AlipayWapCancelListener implements DialogInterface.OnClickListener {
	final IydpayActivity activity;

    AlipayWapCancelListener(IydpayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    	activity.paymentType = "alipay-wap";
    	activity.requestAlipayOrder(activity.paymentType);
    	activity.sendActionBroadcast("com.readingjoy.billing.alipay", "cancel");
        dialog.dismiss();
    }
}
