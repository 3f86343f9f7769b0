/*
 * Stand-in for the Payeco payment plugin's entry activity (the plugin is not served by any
 * package registry). It takes the order in the "upPay.Req" extra, charges nothing, and answers at
 * once with the plugin's end broadcast ("com.payeco.plugin.payend.broadcast", sent to this app
 * only) whose "upPay.Rsp" reply carries the respCode set by setResponseCode: "cancel" (not paid)
 * unless a test set another. No app code calls setResponseCode.
 */
package com.payeco.android.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayecoPluginLoadingActivity extends Activity {
	private static String responseCode = "cancel";

	/** For tests only: the respCode of the next replies. */
	public static void setResponseCode(String code) {
		responseCode = code;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String request = getIntent().getStringExtra("upPay.Req");
		String reply = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><upPay.Rsp><respCode>"
				+ responseCode + "</respCode><respDesc>"
				+ (request == null ? "no order" : "no Payeco payment service in this build")
				+ "</respDesc></upPay.Rsp>";
		Intent intent = new Intent("com.payeco.plugin.payend.broadcast");
		intent.setPackage(getPackageName());
		intent.putExtra("upPay.Rsp", reply);
		sendBroadcast(intent);
		finish();
	}
}
