/*
 * Popup web view opened by a page's view_to call, supplying its stored url and no extra
 * parameters. Apart from returning the url, its only behavior is resumeParent, which reruns the
 * owning screen's onShow; the other callbacks do nothing.
 */
package com.velvinor.webview;

import android.app.Activity;

class PopupWebViewScreen extends PopupController {

	final WebViewCallback owner;
	final String url;
	final String postData;

	PopupWebViewScreen(WebViewCallback owner, Activity activity, String url,
			String postData) {
		super(activity);
		this.owner = owner;
		this.url = url;
		this.postData = postData;
	}

	@Override
	public String getUrl() {
		return this.url;
	}

	@Override
	public String getExtraParams() {
		return "";
	}

	@Override
	public void onPopupReady() {

	}

	@Override
	public void onErrorChanged(boolean error) {

	}

	@Override
	public void resumeParent() {
		this.owner.screen.onShow();
	}

	@Override
	public void onDismissed() {

	}
}
