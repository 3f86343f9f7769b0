package com.bralenix.sms.iap;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener{
	
	final PaymentDialog owner;
	
	ExitClickListener(PaymentDialog dialog) {
		this.owner = dialog;
	}
	
	public void onClick(DialogInterface dialog,int which){
		owner.sendResult(owner.handler, "",12);
		dialog.cancel();
	}
}
