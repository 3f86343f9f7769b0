/*
 * Receives UserRequest results for ContactActivity; handleMessage takes no action on any message.
 */
package com.velvinor.readgroup.contact;

import android.os.Handler;
import android.os.Message;

class  ContactHandler extends Handler {
	final ContactActivity activity;
	ContactHandler(ContactActivity activity){
		this.activity=activity;
	}
	@Override
	public void handleMessage(Message msg) {
	}
	
}
