/*
 * Stand-in for the MM billing SDK (not served by any package registry). It places no order and
 * charges nothing: order() answers the listener, on the main thread, with ORDER_NOT_PLACED, a
 * failed order. Only a test may change that answer, through setOrderResult, which no app code
 * calls.
 */
package mm.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Purchase {
	/** The answer of every order unless a test set another: the order was not placed. */
	public static final int ORDER_NOT_PLACED = -1;

	private static Purchase instance = null;
	private static int orderResult = ORDER_NOT_PLACED;

	private String appId;
	private String appKey;

	public static synchronized Purchase getInstance() {
		if (instance == null) {
			instance = new Purchase();
		}
		return instance;
	}

	/** For tests only: the code that the next orders answer with. */
	public static void setOrderResult(int code) {
		orderResult = code;
	}

	public void setAppInfo(String appId, String appKey) {
		this.appId = appId;
		this.appKey = appKey;
	}

	/**
	 * Answers through the listener; a result other than ORDER_NOT_PLACED (set by a test) also
	 * carries the pay code and the extra data of the order.
	 */
	public void order(Context context, String payCode, int count, String exData,
			boolean showDialog, final OnPurchaseListener listener) {
		final int code = orderResult;
		final HashMap info = new HashMap();
		info.put("paycode", payCode);
		info.put("exdata", exData);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onBillingFinish(code, code == ORDER_NOT_PLACED ? null : info);
			}
		});
	}

	public static String getReason(int code) {
		if (code == ORDER_NOT_PLACED) {
			return "order not placed: no MM billing service in this build";
		}
		return "result code " + code;
	}
}
