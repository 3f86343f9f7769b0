package cn.velvinor.paymgr;

import android.app.Activity;

import cn.velvinor.paymgr.core.PayManager;

/**
 * Entry of the pay manager for the app's start: hands the merchant, app and user ids to the
 * billing client (PayManager.payWithParams), which registers the user with the billing server
 * when no user id is given. The callback, if any, gets the registration reply.
 */
public class ReaderMenuHost {

	public static boolean init(Activity activity, String goodsParam, PayCallback callback,
			String merchantId, String appId, String userId) {
		return new PayManager(activity).payWithParams(goodsParam, callback, merchantId, appId,
				userId);
	}
}
