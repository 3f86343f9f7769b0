/*
 * Stand-in for the security credential SDK used by the telecom SMS payment (not served by any
 * package registry). It holds no credential: InitSDK always answers SECSDK_NO_INIT_ERR, so the
 * payment stops with the app's init error, and Encrypt has no key to encrypt with and answers
 * null.
 */
package com.ccit.SecureCredential.agent.sdk;

import android.content.Context;

import com.ccit.SecureCredential.agent.bean.SDKErrorCode;

public class SDKService {
	private final Context context;

	public SDKService(Context context) {
		this.context = context;
	}

	public int InitSDK(String appId, String securityUrl, int timeoutMillis, boolean testMode) {
		return SDKErrorCode.SECSDK_NO_INIT_ERR;
	}

	public static String Encrypt(String data) {
		return null;
	}
}
