/*
 * Listens for SMS_RECEIVED broadcasts, turns each PDU in the "pdus" extra into an SmsMessage, and
 * forwards the body of each message sent from "118030" to the owning activity as handler message
 * code 14.
 */
package com.bralenix.sms.iap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

public class TypaySdkActivity$SmsBroadcastReceiver extends BroadcastReceiver
{
	/**
	 * Constructor of SmsBroadcastReceiver.
	 */
    
	public TypaySdkActivity$SmsBroadcastReceiver()
	{
		
	}
 
	@Override
	public void onReceive(Context ctx, Intent intent) {

		if(intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")){
			StringBuilder body = new StringBuilder();//存放短讯内容
	        Bundle bundle = intent.getExtras();
	        if(bundle!=null){
	            Object[] smsArray = (Object[])bundle.get("pdus");
	            SmsMessage[] messages=new SmsMessage[smsArray.length];
	            for(int i=0;i<messages.length;i++){
	                messages[i]=SmsMessage.createFromPdu((byte[])smsArray[i]);
	            }
				
				for(SmsMessage currentMessage : messages)
				{
					// A fresh builder per message means each code-14 message carries one PDU's
					// text, not the whole broadcast.
					body = new StringBuilder();
					String from = currentMessage.getDisplayOriginatingAddress();
					if ("118030".equals(from)) {
		          
						body.append(currentMessage.getDisplayMessageBody());	   
						activity.postMessage(activity.handler, body.toString(), 14);
					}
				}
				
	           
			}
		}
	}
	
	/**
	 * onReceive dereferences this for every matching message, so it must be set before the
	 * receiver can fire.
	 */
	TypaySdkActivity activity;
	
}
