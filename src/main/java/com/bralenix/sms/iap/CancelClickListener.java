package com.bralenix.sms.iap;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener{
	
	final PaymentDialog owner;
	
	CancelClickListener(PaymentDialog dialog) {
		this.owner = dialog;
	}
	
	public void onClick(DialogInterface dialog,int which){
		dialog.cancel();
	}
}
