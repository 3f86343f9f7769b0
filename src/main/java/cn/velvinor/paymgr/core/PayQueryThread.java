/*
 * Background thread that copies the hint map into a JSON object and passes it to the billing
 * client's receipt verification. It posts the raw reply back to the caller's handler as a
 * StringCallbackTask; on any exception it posts a NullCallbackTask instead, and nothing is posted
 * when no callback was given.
 */
package cn.velvinor.paymgr.core;

import android.os.Handler;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONObject;

import cn.velvinor.paymgr.PayCallback;

class PayQueryThread extends Thread {
	final PayManager owner;

    @SuppressWarnings("rawtypes")
	private final Map params;
    
    private final PayCallback callback;
    private final Handler handler;
    
    PayQueryThread(PayManager owner, Map params, PayCallback callback, Handler handler) {
    	this.owner = owner;
    	this.params = params;
    	this.callback = callback;
    	this.handler = handler;
    }

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		try {
			JSONObject paramsObj = new JSONObject();
			if (params != null) {
				Iterator iter = params.entrySet().iterator();
	            while (iter.hasNext()) {
	                Map.Entry entry = (Entry) iter.next();
	                Object key = entry.getKey();
	                Object val = entry.getValue();
	                // Values are put as they are, so non-String values keep their JSON type; a key
	                // that is not a String fails the cast and ends in the catch.
	                paramsObj.put((String) key, val);
	            }
			}
            String rst = owner.helper.verifyReceipt(paramsObj.toString());
            
            if (callback != null) {
            	handler.post(new StringCallbackTask(this, callback, rst));
            }
        } catch (Exception e) {
        	e.printStackTrace();
        	if (callback != null) {
        		handler.post(new NullCallbackTask(this, callback));
        	}
        }
	}
}
