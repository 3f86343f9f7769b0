/*
 * Entry point for payments. Each public method first makes sure a BillingClient exists, then hands
 * the work to a new background thread and returns true at once, so results arrive later through
 * callbacks or activity results. The constructor stores itself in the static instance field, so
 * that field holds the most recently created manager. startIydpayActivity opens IydpayActivity
 * with the stored payParam, the pay id and string hints, and waits for a result under request code
 * 10664.
 */
package cn.velvinor.paymgr.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import cn.velvinor.paymgr.PayCallback;

public class PayManager {
	BillingClient helper;
	Activity activity;
	String payParam;
	public static PayManager instance = null;
	String channel=null;
	Integer state =0;

	public PayManager(Activity activity) {
		this.activity = activity;
		helper = new BillingClient(activity);
		instance = this;
	}

	/**
	 * Creates the client lazily when the field is null; a constructor either returns an object or
	 * throws, so whenever this method returns, it returns true.
	 */
	private boolean ensureHelper() {
		if (helper == null) {
			helper = new BillingClient(activity);
		}
		return helper != null;
	}

    @SuppressWarnings("unchecked")
	final void startIydpayActivity(Activity activity, String pay_id, Map hints) {
        System.out.println("startIydpayActivity:"+pay_id);
    	Intent intent = new Intent();
        intent.setClass(activity, IydpayActivity.class);
        if (payParam != null)
        {
            intent.putExtra("param", payParam);
        }
        
        
        if (pay_id != null) {
            intent.putExtra("pay_id", pay_id);
        }
        
        if (hints != null) {
            Iterator iter = hints.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Entry) iter.next();
                Object key = entry.getKey();
                Object val = entry.getValue();
                // Every hint key and value must be a String, otherwise the cast throws
                // ClassCastException.
                intent.putExtra((String) key, (String) val);
            }
        }
        activity.startActivityForResult(intent, 10664);
	}

	@SuppressWarnings("unchecked")
	public boolean pay2(Activity activity, String pay_id, Map hints) {
		System.out.println("pay()");
		if (!ensureHelper()) {
			return false;
		}
		ActivityPayThread t = new ActivityPayThread(this,activity,pay_id,hints);
		t.start();
		return true;
	}
	
	public boolean payWithParams(String goodsParam,PayCallback callback,
			String name,String amount,String number){
		if (!ensureHelper()) {
			return false;
		}
		PayThread t = new PayThread(this,callback,name,amount,number,goodsParam);
		t.start();
		return true;
		
	}

	@SuppressWarnings("unchecked")
	public boolean query3(PayCallback callback, Map hints) {
		System.out.println("query()");
		if (!ensureHelper()) {
			return false;
		}
		// Created on the calling thread, so the worker's results run on that thread's looper; a
		// no-argument Handler needs a thread with a Looper.
		Handler handler = new Handler();
		PayQueryThread t = new PayQueryThread(this, hints, callback, handler);
		t.start();
		return true;
	}

	@SuppressWarnings("unchecked")
	public boolean getPayment2(PayCallback callback, Map hints) {
		System.out.println("getPayment()");
		if (!ensureHelper()) {
			return false;
		}
		// Same rule as in query3: results are posted back to the calling thread, which must have a
		// Looper.
		Handler handler = new Handler();
		PaymentMethodRequestThread t = new PaymentMethodRequestThread(this,
				hints, callback, handler);
		t.start();
		return true;
	}
}
