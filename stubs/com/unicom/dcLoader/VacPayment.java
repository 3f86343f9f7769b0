/*
 * Stand-in for the carrier VAC billing SDK (not served by any package registry). It sends no SMS
 * and charges nothing: pay() answers the listener, on the main thread, with flag 3 (failed). Only
 * a test may change that answer, through setResultFlag, which no app code calls.
 */
package com.unicom.dcLoader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class VacPayment {
	public static final int FLAG_PAID = 1;
	public static final int FLAG_FAILED = 3;

	private static int resultFlag = FLAG_FAILED;

	/** For tests only: the flag that the next payments answer with. */
	public static void setResultFlag(int flag) {
		resultFlag = flag;
	}

	public static void pay(Context context, final String payCode, final String orderId,
			final c listener) {
		final int flag = resultFlag;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.a(payCode, flag, 0, flag == FLAG_PAID ? orderId : "no VAC billing service in this build");
			}
		});
	}
}
