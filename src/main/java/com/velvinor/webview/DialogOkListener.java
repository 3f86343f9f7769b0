/*
 * Dialog OK handler that starts the owner's APK download for the stored URL and then dismisses the
 * dialog.
 */
package com.velvinor.webview;

import android.content.DialogInterface;

class DialogOkListener implements DialogInterface.OnClickListener {
	final JsBridgeHandler owner;
	final String url;
	
	DialogOkListener(JsBridgeHandler owner, String url) {
		this.owner = owner;
		this.url = url;
	}
	
	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		owner.downloadApk(url);
		dialogInterface.dismiss();
	}
}
