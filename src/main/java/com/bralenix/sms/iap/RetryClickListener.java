package com.bralenix.sms.iap;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener{
	
	final PaymentDialog owner;
	
	RetryClickListener(PaymentDialog dialog) {
		this.owner = dialog;
	}
	
	public void onClick(DialogInterface dialog,int which){
		owner.sendResult(owner.handler, "",11);
		dialog.cancel();
	}
}
