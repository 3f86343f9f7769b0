package com.bralenix.sms.iap;

import android.content.DialogInterface;

class OkClickListener implements DialogInterface.OnClickListener{
	
	final PaymentDialog owner;
	
	OkClickListener(PaymentDialog dialog) {
		this.owner = dialog;
	}
	
	public void onClick(DialogInterface dialog,int which){
		owner.sendResult(owner.handler, "",6);
		dialog.cancel();
	}
}
