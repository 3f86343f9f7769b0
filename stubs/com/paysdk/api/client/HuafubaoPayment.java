/*
 * Stand-in for the phone-bill payment SDK (not served by any package registry). It charges
 * nothing: pay() always reports, on the main thread, ERROR_NOT_AVAILABLE to the error listener,
 * so the order stays unpaid.
 */
package com.paysdk.api.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.paysdk.api.client.core.callback.OnErrorListener;

public class HuafubaoPayment {
	public static final int ERROR_NOT_AVAILABLE = -1;

	public static void pay(Context context, String orderData, final OnErrorListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onError(ERROR_NOT_AVAILABLE, "no phone-bill payment service in this build");
			}
		});
	}
}
